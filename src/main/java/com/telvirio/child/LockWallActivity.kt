/*
 * Shows the wall for a timed or scheduled lock. The tick runnable reads the config and clock again
 * every second, asks GuardService.lockEnd whether a lock still holds, and updates the mode and
 * remaining-time labels. Once no lock holds, it resumes any media the app paused and finishes.
 * Back is ignored, so only the lock ending closes the wall.
 */
package com.telvirio.child

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.telvirio.child.databinding.ActivityLockWallBinding
import com.telvirio.shared.data.ConfigStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The wall of a timed or scheduled lock; it closes by itself when the lock has passed. */
class LockWallActivity : Activity() {
    private lateinit var b: ActivityLockWallBinding
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // Read on every tick, so shortening or clearing lockUntil elsewhere takes effect
            // within a second.
            val cfg = ConfigStore(this@LockWallActivity).config()
            val now = System.currentTimeMillis()
            val end = GuardService.lockEnd(cfg, now)
            if (end == null) {
                TvMediaGate.resumeIfOurs(this@LockWallActivity)
                return finish()
            }
            val hm = SimpleDateFormat("HH:mm", Locale.CHINA)
            // lockEnd returns lockUntil for a timed lock and schedEnd for a schedule, so equality
            // with lockUntil tells which kind holds.
            b.tvMode.text = if (end == cfg.lockUntil) {
                "定时锁定，${hm.format(Date(end))} 解锁"
            } else {
                "定点锁定 ${hm.format(Date(cfg.schedStart))}–${hm.format(Date(end))}"
            }
            // Adding 999 ms before dividing rounds up, so 1500 ms left shows 2 seconds and the
            // label reaches 0 only after the lock has ended.
            b.tvRemain.text = "还剩 ${ChildMainActivity.span(((end - now + 999) / 1000).toInt())}"
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLockWallBinding.inflate(layoutInflater)
        setContentView(b.root)
        val cfg = ConfigStore(this).config()
        b.tvDevice.text = cfg.deviceName
        if (cfg.pauseMedia) TvMediaGate.pauseIfPlaying(this)
        // Runs the first tick at once so the labels are filled before the first frame; after that
        // the runnable reschedules itself.
        tick.run()
    }

    override fun onDestroy() {
        // Stops the self-posting runnable; without this it would keep firing on a destroyed
        // activity.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    @Deprecated("Back does not leave the lock wall.")
    override fun onBackPressed() {}
}
