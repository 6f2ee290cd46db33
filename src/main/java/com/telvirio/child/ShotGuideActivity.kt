/*
 * Screen that guides the user to grant screen capture. The tick runnable shows a countdown from
 * COUNTDOWN_SEC and finishes the activity when it reaches zero. Both action buttons open the
 * system consent dialog through MediaProjectionManager, and Later just closes the screen.
 */
package com.telvirio.child

import android.app.Activity
import android.content.Context
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.telvirio.child.databinding.ActivityShotGuideBinding

/** Guides the grant of screen capture and closes itself when its countdown runs out. */
class ShotGuideActivity : Activity() {
    private lateinit var b: ActivityShotGuideBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only the main-looper runnable changes this, so no synchronisation is needed.
     */
    private var left = COUNTDOWN_SEC
    private val tick = object : Runnable {
        override fun run() {
            // The labels 60 down to 1 each show for a second, and the run after "1" finishes the
            // screen, about 60 seconds after onCreate.
            if (left <= 0) return finish()
            b.tvCountdown.text = "$left 秒后自动关闭"
            left--
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityShotGuideBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnOpen.setOnClickListener { askConsent() }
        b.btnShotNow.setOnClickListener { askConsent() }
        b.btnLater.setOnClickListener { finish() }
        // Posted rather than run inline, so the first label is set on the next loop pass once
        // onCreate has returned.
        handler.post(tick)
    }

    override fun onDestroy() {
        // Removes the pending tick so it cannot call finish or touch the binding after destroy.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    private fun askConsent() {
        val mpm = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(mpm.createScreenCaptureIntent(), REQUEST_CAPTURE)
    }

    private companion object {
        /**
         * The request code lets a result handler recognise the consent dialog's reply.
         */
        const val COUNTDOWN_SEC = 60
        const val REQUEST_CAPTURE = 1
    }
}
