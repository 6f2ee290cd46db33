package com.telvirio.child

import com.telvirio.shared.data.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChildMainActivityTest {
    @Test
    fun launcherShowsStoredDeviceName() {
        val app = RuntimeEnvironment.getApplication()
        val store = ConfigStore(app)
        store.saveConfig(store.config().apply { deviceName = "卧室电视" })
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(ChildMainActivity::class.java, launcher).setup().get()
        assertEquals("卧室电视", activity.findViewById<android.widget.TextView>(R.id.tvDevice)!!.text.toString())
    }
}
