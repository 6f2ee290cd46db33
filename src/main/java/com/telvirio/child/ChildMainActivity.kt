/*
 * Main settings screen of the child device. onCreate wires each button and permission row once,
 * and onResume rebuilds every label from a fresh ConfigStore read, so changes made elsewhere show
 * up when the user comes back: the GuardService counter, grants made in system settings, or a quiz
 * round. The guard button flips and saves guardOn before it opens GuardConfirmActivity, which
 * reads the saved value back. The companion helpers status, guardText, nextText and span hold no
 * state, and TvHomeActivity and LockWallActivity reuse them.
 */
package com.telvirio.child

import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.telvirio.child.databinding.ActivityChildMainBinding
import com.telvirio.child.databinding.DialogConnectBinding
import com.telvirio.shared.data.AppConfig
import com.telvirio.shared.data.ConfigStore
import com.telvirio.shared.data.DeviceStatus
import com.telvirio.shared.data.QuizBank
import com.telvirio.shared.data.ReportQueue

/** The app's main screen: guard state, today's counts, the grants it needs and its buttons. */
class ChildMainActivity : Activity() {
    /**
     * Set in onCreate and read in onResume, which always runs after it, so it is never read
     * uninitialised.
     */
    private lateinit var b: ActivityChildMainBinding
    private lateinit var store: ConfigStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityChildMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Created before the click listeners, because they call it when tapped.
        store = ConfigStore(this)
        b.btnGuard.setOnClickListener {
            // The flipped value must be saved before the confirm screen starts, because that
            // screen reads guardOn from ConfigStore and not from an extra.
            store.saveConfig(store.config().apply { guardOn = !guardOn })
            startActivity(Intent(this, GuardConfirmActivity::class.java))
        }
        // Sends the whole task to the back without finishing it, so the activity keeps its state.
        b.btnHide.setOnClickListener { moveTaskToBack(true) }
        b.btnConnect.setOnClickListener { showConnect() }
        b.btnShotAuth.setOnClickListener { startActivity(Intent(this, ShotGuideActivity::class.java)) }
        b.rowMedia.setOnClickListener { openSettings(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)) }
        b.rowAcc.setOnClickListener { openSettings(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) }
        b.rowOverlay.setOnClickListener {
            // The package URI makes the overlay page open for this app rather than for the list of
            // all apps.
            openSettings(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
        }
        b.rowUsage.setOnClickListener { openSettings(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }
    }

    override fun onResume() {
        super.onResume()
        val cfg = store.config()
        // Computed once so the button, the interval line and the grant rows all show the same
        // snapshot.
        val st = status(this, store, cfg)
        b.tvDevice.text = cfg.deviceName
        b.pillState.text = guardText(store, cfg)
        b.btnGuard.text = if (st.guardOn) "关闭守护" else "开启守护"
        b.tvInterval.text = "每 ${st.intervalMin} 分钟答题 ${cfg.questionCount} 道"
        b.tvNext.text = nextText(st)
        b.tvToday.text = "今日解锁 ${st.todayUnlocks} 次 · 答对 ${st.todayCorrect} 题 · 近七天 ${st.week.joinToString("/")}"
        // Reports whether a saved quiz round is still waiting, which can happen when
        // QuizLockActivity closes before its last question.
        b.tvQuizState.text = if (store.hasPendingLock()) "有一轮答题未完成" else "暂无待答题目"
        val names = QuizBank.subjects(this).associate { it.id to it.name }
        // A bank id with no matching subject is shown as the raw id, followed by its ratio with a
        // percent sign.
        b.tvConfig.text = "题库：" + cfg.enabledBanks.joinToString("、") { "${names[it] ?: it} ${cfg.ratioOf(it)}%" }
        b.tvSync.text = "策略版本 ${cfg.policyVersion} · 待上传 ${ReportQueue(this).sizeOf()} 条"
        b.btnUpdate.text = "版本 ${BuildConfig.VERSION_NAME}"
        b.dotUpdate.visibility = View.GONE
        // Media control and overlay are checked directly; accessibility and usage access come from
        // the status snapshot.
        grant(b.tvMedia, TvMediaGate.hasPermission(this))
        grant(b.tvAcc, st.accessibility)
        grant(b.tvOverlay, Settings.canDrawOverlays(this))
        grant(b.tvUsage, st.usageAccess)
        b.tvOwner.text = if (st.deviceOwner) "已设置" else "未设置"
    }

    private fun grant(tv: TextView, on: Boolean) {
        tv.text = if (on) "已开启" else "未开启"
    }

    private fun openSettings(intent: Intent) {
        // Swallows the failure when a device has no activity for the settings action, so the tap
        // then does nothing instead of crashing.
        runCatching { startActivity(intent) }
    }

    /** The connect dialog; pairing needs the parent's server, so it shows the unpaired state. */
    private fun showConnect() {
        val dialog = Dialog(this)
        val d = DialogConnectBinding.inflate(layoutInflater)
        dialog.setContentView(d.root)
        // fill reads the device name again on each call, so Refresh picks up a rename made while
        // the dialog is open.
        fun fill() {
            d.tvConnectTip.text = "「${store.config().deviceName}」尚未连接家长端"
            d.dlgCode.text = "配对码：------"
            d.dlgCodeTip.text = "连接家长端后，用家长端扫码或输入配对码"
        }
        fill()
        d.dlgRefresh.setOnClickListener { fill() }
        d.dlgClose.setOnClickListener { dialog.dismiss() }
        d.dlgRepair.setOnClickListener { dialog.dismiss() }
        d.dlgShot.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this, ShotGuideActivity::class.java))
        }
        dialog.show()
    }

    companion object {
        /** The status of this device: the guard, today's counts and the grants. */
        fun status(ctx: Context, store: ConfigStore, cfg: AppConfig): DeviceStatus {
            // The countdown runs only while the guard is on and no pause remains. For example,
            // intervalMin 20 and activeSec 1100 give 1200 − 1100 = 100 seconds. A counter past the
            // interval is floored at 0, and 0 is also returned when the countdown is not running.
            val running = cfg.guardOn && store.pauseRemainSec() == 0
            val ops = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            @Suppress("DEPRECATION")
            val usage = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.packageName)
            return DeviceStatus(
                guardOn = cfg.guardOn,
                intervalMin = cfg.intervalMin,
                nextLockInSec = if (running) (cfg.intervalMin * 60 - store.activeSec()).coerceAtLeast(0) else 0,
                todayUnlocks = store.todayUnlocks(),
                todayCorrect = store.todayCorrect(),
                deviceOwner = (ctx.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).isDeviceOwnerApp(ctx.packageName),
                accessibility = GuardService.isEnabled(ctx),
                usageAccess = usage == AppOpsManager.MODE_ALLOWED,
                week = store.weekCounts(),
            )
        }

        /**
         * The checks run in order, so a guard that is off reads as off even while a pause is still
         * counting down.
         */
        fun guardText(store: ConfigStore, cfg: AppConfig): String {
            val pause = store.pauseRemainSec()
            return when {
                !cfg.guardOn -> "守护已关闭"
                pause > 0 -> "守护暂停中（还剩 ${span(pause)}）"
                else -> "守护中"
            }
        }

        /**
         * A zero countdown, whether the guard is idle or the interval is already reached, shows
         * the "not timing" text.
         */
        fun nextText(st: DeviceStatus): String =
            if (st.nextLockInSec > 0) "距下次答题还有 ${span(st.nextLockInSec)}" else "守护未计时"

        /**
         * Splits seconds into whole minutes and the remainder; for example, 125 becomes "2 分 5 秒".
         */
        fun span(sec: Int): String = "${sec / 60} 分 ${sec % 60} 秒"
    }
}
