package com.telvirio.child

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import com.telvirio.shared.data.AppConfig
import com.telvirio.shared.data.ConfigStore

/**
 * The app's long-lived part: counts the seconds watched while the guard is on, starts the quiz
 * lock after intervalMin, shows the lock wall during a lock, and takes the wake chord's keys.
 */
class GuardService : AccessibilityService() {
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            tick()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onServiceConnected() {
        handler.removeCallbacks(ticker)
        handler.postDelayed(ticker, 1000)
    }

    override fun onDestroy() {
        handler.removeCallbacks(ticker)
        super.onDestroy()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    public override fun onKeyEvent(event: KeyEvent): Boolean = WakeChord.onKey(this, event)

    /** One second of the guard. */
    internal fun tick() {
        val store = ConfigStore(this)
        val cfg = store.config()
        if (lockEnd(cfg, System.currentTimeMillis()) != null) return open(LockWallActivity::class.java)
        if (!cfg.guardOn || store.pauseRemainSec() > 0) return
        if (!(getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive) return
        if (store.hasPendingLock()) return open(QuizLockActivity::class.java)
        val sec = store.activeSec() + 1
        if (sec < cfg.intervalMin * 60) return store.setActiveSec(sec)
        store.resetActiveSec()
        open(QuizLockActivity::class.java)
    }

    private fun open(cls: Class<out Activity>) {
        startActivity(Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** Whether this app's service is among the enabled accessibility services. */
        fun isEnabled(ctx: Context): Boolean = TvMediaGate.isListed(ctx, "enabled_accessibility_services")

        /** When the timed or scheduled lock that holds at [now] ends, or null when none holds. */
        fun lockEnd(cfg: AppConfig, now: Long): Long? = when {
            cfg.lockMode == "none" -> null
            now < cfg.lockUntil -> cfg.lockUntil
            now >= cfg.schedStart && now < cfg.schedEnd -> cfg.schedEnd
            else -> null
        }
    }
}
