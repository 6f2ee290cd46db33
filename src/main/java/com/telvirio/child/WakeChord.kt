package com.telvirio.child

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.Toast

// Holding volume-up together with an OK key for HOLD_MS brings the main activity forward.
object WakeChord {

    private const val HOLD_MS = 3000L

    private var volumeHeld = false
    private var okHeld = false
    private var armed = false
    private var fired = false
    private var pending: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    fun onKey(ctx: Context, event: KeyEvent): Boolean {
        val isVolume = event.keyCode == KeyEvent.KEYCODE_VOLUME_UP
        val isOk = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                event.keyCode == KeyEvent.KEYCODE_ENTER ||
                event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        if (!isVolume && !isOk) return false

        val down = event.action == KeyEvent.ACTION_DOWN
        // A DOWN event sets the flag and any other action clears it; repeated DOWN events keep it
        // set.
        if (isVolume) volumeHeld = down
        if (isOk) okHeld = down

        if (volumeHeld && okHeld) {
            // armed stops key repeats from restarting the timer, so only the first moment both
            // keys are down starts the 3000 ms countdown.
            if (!armed) {
                armed = true
                fired = false
                val task = Runnable {
                    pending = null
                    // Checked again when the timer runs; fired stops a second open until the chord
                    // is released and armed again.
                    if (volumeHeld && okHeld && !fired) {
                        fired = true
                        open(ctx)
                    }
                }
                pending = task
                handler.postDelayed(task, HOLD_MS)
            }
            // Both keys are consumed while the chord is held.
            return true
        }

        // Any other volume-up or OK event, with one key up, cancels the timer and returns false so
        // the event passes on.
        cancel()
        return false
    }

    private fun open(ctx: Context) {
        val intent = Intent(ctx, ChildMainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A failed startActivity is ignored and the toast is still shown.
        runCatching { ctx.startActivity(intent) }
        Toast.makeText(ctx, "已唤醒后台", Toast.LENGTH_SHORT).show()
    }

    private fun cancel() {
        armed = false
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
