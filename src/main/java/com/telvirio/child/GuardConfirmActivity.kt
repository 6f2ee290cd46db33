/*
 * Shows the result of the guard toggle. It reads guardOn fresh from ConfigStore, so it reflects
 * what ChildMainActivity saved just before starting it. It then sets the title, the description
 * with the interval and question count, and a green or grey icon tint. OK simply finishes the
 * screen.
 */
package com.telvirio.child

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import com.telvirio.child.databinding.ActivityGuardConfirmBinding
import com.telvirio.shared.data.ConfigStore

/** Confirms the guard state that the main screen just set. */
class GuardConfirmActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityGuardConfirmBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Read once in onCreate; this screen does not refresh if the config changes while it is
        // open.
        val cfg = ConfigStore(this).config()
        b.tvTitle.text = if (cfg.guardOn) "守护已开启" else "守护已关闭"
        b.tvDesc.text = if (cfg.guardOn) {
            "每看 ${cfg.intervalMin} 分钟电视，需要答 ${cfg.questionCount} 道题才能继续观看"
        } else {
            "关闭期间不计观看时间，也不会弹出答题"
        }
        b.ivIcon.setColorFilter(if (cfg.guardOn) Color.rgb(0x43, 0xA0, 0x47) else Color.GRAY)
        b.btnOk.setOnClickListener { finish() }
    }
}
