package com.telvirio.child

import android.app.Activity
import android.os.Bundle
import com.telvirio.child.databinding.ActivityChildMainBinding
import com.telvirio.shared.data.ConfigStore

class ChildMainActivity : Activity() {
    private lateinit var b: ActivityChildMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityChildMainBinding.inflate(layoutInflater)
        setContentView(b.root)
    }

    override fun onResume() {
        super.onResume()
        b.tvDevice.text = ConfigStore(this).config().deviceName
    }
}
