/*
 * Launcher entry for a TV. It shows the device name, guard state, next-quiz countdown and any
 * missing grants, using the same companion helpers as ChildMainActivity. Values are read again in
 * every onResume, so they update after returning from settings.
 */
package com.telvirio.child

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telvirio.child.databinding.ActivityTvHomeBinding
import com.telvirio.shared.data.ConfigStore

/** The app's entry on a TV launcher: the guard state, missing grants and the way to settings. */
class TvHomeActivity : Activity() {
    private lateinit var b: ActivityTvHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityTvHomeBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnSettings.setOnClickListener { startActivity(Intent(this, ChildMainActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        // A fresh store and config on each resume pick up changes made on other screens.
        val store = ConfigStore(this)
        val cfg = store.config()
        val st = ChildMainActivity.status(this, store, cfg)
        b.tvTitle.text = cfg.deviceName
        b.tvBig.text = ChildMainActivity.guardText(store, cfg)
        b.tvSub.text = ChildMainActivity.nextText(st)
        // takeUnless keeps a label only when its grant is missing, and listOfNotNull drops the
        // rest.
        val missing = listOfNotNull(
            "媒体控制".takeUnless { TvMediaGate.hasPermission(this) },
            "无障碍服务".takeUnless { st.accessibility },
        )
        b.tvWarn.text = "缺少权限：" + missing.joinToString("、")
        // The warning text is always set, but it is hidden when nothing is missing.
        b.tvWarn.visibility = if (missing.isEmpty()) View.GONE else View.VISIBLE
        b.tvFooter.text = "版本 ${BuildConfig.VERSION_NAME}"
    }
}
