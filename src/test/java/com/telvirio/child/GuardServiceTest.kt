/*
 * Robolectric tests for GuardService. They cover the wake chord through onKeyEvent, the per-second
 * tick that counts watched time and opens the quiz, the timed-lock wall, and the lockEnd rules.
 * The test's ConfigStore and the service share the application context, so values saved here are
 * the ones tick reads. started() takes the next activity intent recorded by the shadow
 * application.
 */
package com.telvirio.child

import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import com.telvirio.shared.data.AppConfig
import com.telvirio.shared.data.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuardServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(app)
    /**
     * Built for each test so every test starts from a new service instance.
     */
    private val service = Robolectric.setupService(GuardService::class.java)

    /**
     * Each call takes one recorded intent off the queue, so a second call returns the next one or
     * null.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun key(action: Int, code: Int) = service.onKeyEvent(KeyEvent(action, code))

    /**
     * Moves the main looper clock forward and runs every task that falls due, including the chord
     * timer and the wall's tick.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun chordHeldThreeSecondsOpensTheMainScreen() {
        // The first chord key is passed on (false); the second completes the chord and is consumed
        // (true).
        assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // After 2999 ms nothing has opened; one more millisecond opens the main screen, so the
        // hold time is exactly 3000 ms from the second press.
        idle(2999)
        assertNull(started())
        idle(1)
        val open = started()!!
        assertEquals(ChildMainActivity::class.java.name, open.component!!.className)
        assertTrue(open.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Releasing both keys leaves the chord idle for any later key handling.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)
    }

    @Test
    fun chordReleasedEarlyOpensNothing() {
        // ENTER acts as a chord key here just like DPAD_CENTER in the test above.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        idle(2000)
        // Releasing the completed chord's key early is not consumed, and the extra 5000 ms
        // confirms that no delayed open is still pending.
        assertFalse(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)
        idle(5000)
        assertNull(started())
    }

    @Test
    fun ticksUpToTheIntervalStartTheQuizAndResetTheCount() {
        // With intervalMin 1 the limit is 60 seconds: 58 + 1 = 59 is saved, and the next tick
        // reaches 60, resets the counter to 0 and opens the quiz.
        store.saveConfig(store.config().apply { intervalMin = 1 })
        store.setActiveSec(58)
        service.tick()
        assertEquals(59, store.activeSec())
        assertNull(started())
        service.tick()
        assertEquals(0, store.activeSec())
        assertEquals(QuizLockActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun guardOffPauseOrScreenOffCountNothing() {
        // Each of the three ticks below stops at a different early return, so the counter must
        // still read 10 at the end.
        store.setActiveSec(10)
        store.saveConfig(store.config().apply { guardOn = false })
        service.tick()
        // A pauseUntil 60 s ahead leaves pause time remaining, so the tick returns before
        // counting.
        store.saveConfig(store.config().apply { guardOn = true; pauseUntil = System.currentTimeMillis() + 60_000 })
        service.tick()
        store.saveConfig(store.config().apply { pauseUntil = 0 })
        // The screen is reported as off, which stops counting even though the guard is on and
        // unpaused.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        service.tick()
        assertEquals(10, store.activeSec())
        assertNull(started())
    }

    @Test
    fun timedLockShowsTheWallUntilLockUntilPasses() {
        // A 600 000 ms lock is ten minutes, which the remaining-time check below relies on.
        store.saveConfig(store.config().apply { lockMode = "timed"; lockUntil = System.currentTimeMillis() + 600_000 })
        service.tick()
        val intent = started()!!
        assertEquals(LockWallActivity::class.java.name, intent.component!!.className)
        val wall = Robolectric.buildActivity(LockWallActivity::class.java, intent).setup().get()
        assertTrue(wall.text(R.id.tvMode).startsWith("定时锁定"))
        // A few milliseconds pass before the first tick, so the rounded-up remainder is either
        // exactly 10 minutes or somewhere in 9 minutes 50–59 seconds.
        assertTrue(wall.text(R.id.tvRemain).matches(Regex("还剩 (9 分 5\\d|10 分 0) 秒")))
        wall.onBackPressed()
        assertFalse(wall.isFinishing)
        // Moving lockUntil into the past lets the wall's next tick, one second later, find no lock
        // and finish.
        store.saveConfig(store.config().apply { lockUntil = System.currentTimeMillis() - 1 })
        idle(1000)
        assertTrue(wall.isFinishing)
    }

    @Test
    fun lockEndFollowsModeTimerAndSchedule() {
        val now = 1_000_000L
        // Mode "none" wins over a lockUntil still in the future.
        val cfg = AppConfig(lockMode = "none", lockUntil = now + 10)
        assertNull(GuardService.lockEnd(cfg, now))
        // Only "none" is checked by name, so any other mode, "sched" here, still honours lockUntil
        // first.
        cfg.lockMode = "sched"
        assertEquals(now + 10, GuardService.lockEnd(cfg, now))
        cfg.lockUntil = 0
        cfg.schedStart = now
        cfg.schedEnd = now + 50
        assertEquals(now + 50, GuardService.lockEnd(cfg, now))
        // schedEnd is exclusive: at exactly now + 50 the schedule no longer holds.
        assertNull(GuardService.lockEnd(cfg, now + 50))
    }
}
