/*
 * Robolectric tests that drive the child-side screens through their views. Each test builds an
 * activity, reads labels by id with the text and click helpers, and checks which activity, dialog
 * or settings page a click starts. Permission state is faked by writing secure settings and shadow
 * system services. The activity is then paused and resumed so that it reads that state again.
 * ConfigStore works over the same application as the activities, so a value a test saves is the
 * one the screen shows.
 */
package com.telvirio.child

import android.app.Activity
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.telvirio.shared.data.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/**
 * The non-null assertion throws when the id is not in the current layout, so a renamed view fails
 * the test outright instead of being compared as null.
 */
internal fun Activity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

internal fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

/** Grants the two settings-list permissions the way the system records them. */
internal fun grantListeners(ctx: Context) {
    val cr = ctx.contentResolver
    // Secure settings keep these grants as colon-separated package/class component names. The
    // accessibility entry puts another app first, so the grant is only seen if the whole list is
    // searched.
    Settings.Secure.putString(cr, "enabled_notification_listeners", "${ctx.packageName}/${MediaWatchService::class.java.name}")
    Settings.Secure.putString(cr, "enabled_accessibility_services", "other.app/.A:${ctx.packageName}/${GuardService::class.java.name}")
}

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Robolectric gives each test a fresh application, so the store below starts from the default
     * config every time.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(app)

    @Test
    fun launcherShowsStoredDeviceName() {
        // saveConfig takes a whole config, so the current one is read, changed and written back.
        store.saveConfig(store.config().apply { deviceName = "卧室电视" })
        // Starting through the launcher intent checks that the main activity is the one the
        // package exposes to the launcher.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(ChildMainActivity::class.java, launcher).setup().get()
        assertEquals("卧室电视", main.text(R.id.tvDevice))
    }

    @Test
    fun guardButtonFlipsSavesAndOpensTheConfirmation() {
        val main = Robolectric.buildActivity(ChildMainActivity::class.java).setup().get()
        // The first assertion on the config after one click is guardOn false, so the default
        // config has the guard on and the button shows the action that would turn it off.
        assertEquals("关闭守护", main.text(R.id.btnGuard))
        main.click(R.id.btnGuard)
        assertFalse(store.config().guardOn)
        // nextStartedActivity removes the intent from the shadow's queue. The same intent is then
        // used to build the confirmation screen, as the system would.
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GuardConfirmActivity::class.java.name, next.component!!.className)
        val confirm = Robolectric.buildActivity(GuardConfirmActivity::class.java, next).setup().get()
        assertEquals("守护已关闭", confirm.text(R.id.tvTitle))
        confirm.click(R.id.btnOk)
        assertTrue(confirm.isFinishing)
    }

    @Test
    fun rowsFollowTheSettingsThatGrantThem() {
        val ctl = Robolectric.buildActivity(ChildMainActivity::class.java).setup()
        val main = ctl.get()
        val rows = listOf(R.id.tvMedia, R.id.tvAcc, R.id.tvOverlay)
        assertEquals(listOf("未开启", "未开启", "未开启"), rows.map { main.text(it) })
        assertEquals("未设置", main.text(R.id.tvOwner))

        grantListeners(app)
        ShadowSettings.setCanDrawOverlays(true)
        // Usage access is set to ignored on purpose, so tvUsage must stay in the not-granted state
        // while the other rows flip.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        shadowOf(app.getSystemService(DevicePolicyManager::class.java))
            .setDeviceOwner(ComponentName(app, ChildMainActivity::class.java))
        // Pausing and resuming makes the activity check the grants again without rebuilding its
        // views.
        ctl.pause().resume()
        assertEquals(listOf("已开启", "已开启", "已开启"), rows.map { main.text(it) })
        assertEquals("未开启", main.text(R.id.tvUsage))
        assertEquals("已设置", main.text(R.id.tvOwner))

        main.click(R.id.rowAcc)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun connectDialogOpensTheShotGuide() {
        val main = Robolectric.buildActivity(ChildMainActivity::class.java).setup().get()
        main.click(R.id.btnConnect)
        // getLatestDialog returns the most recently shown dialog, which here is the one btnConnect
        // opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // No device name is saved in this test, so the tip is expected to carry the default name.
        assertTrue(dialog.findViewById<TextView>(R.id.tvConnectTip)!!.text.contains("客厅电视"))
        dialog.findViewById<View>(R.id.dlgShot)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(ShotGuideActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun shotGuideAsksForCaptureAndClosesAtZero() {
        val guide = Robolectric.buildActivity(ShotGuideActivity::class.java).setup().get()
        guide.click(R.id.btnOpen)
        // Screen capture is requested with request code 1. The result would come back through
        // onActivityResult with that code.
        assertEquals(1, shadowOf(guide).nextStartedActivityForResult.requestCode)
        assertEquals("60 秒后自动关闭", guide.text(R.id.tvCountdown))
        // After 59 seconds of the 60-second countdown the guide must still be open. Two more
        // seconds (61 in total) pass the zero mark and it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertFalse(guide.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun tvHomeShowsTheMissingGrants() {
        val ctl = Robolectric.buildActivity(TvHomeActivity::class.java).setup()
        val home = ctl.get()
        // Only the notification-listener and accessibility grants are listed as missing, so
        // granting just those two below is enough to hide the warning.
        assertEquals("缺少权限：媒体控制、无障碍服务", home.text(R.id.tvWarn))
        grantListeners(app)
        ctl.pause().resume()
        assertEquals(View.GONE, home.findViewById<View>(R.id.tvWarn)!!.visibility)
        home.click(R.id.btnSettings)
        assertEquals(ChildMainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
