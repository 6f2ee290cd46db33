/*
 * Robolectric tests for QuizLockActivity. They play rounds against the real ConfigStore and
 * ReportQueue on the application context, then check the saved LockState, the day's counts and the
 * queued reports. pick reads the saved state to click the right or a wrong option. The @After hook
 * resets TvMediaGate so the media test does not leak into other tests.
 */
package com.telvirio.child

import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import android.widget.LinearLayout
import com.telvirio.shared.data.ConfigStore
import com.telvirio.shared.data.LockState
import com.telvirio.shared.data.QuestionSnap
import com.telvirio.shared.data.ReportQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowTransportControls
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuizLockActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(app)
    private val queue = ReportQueue(app)

    @After
    fun forgetMedia() = TvMediaGate.forget()

    /**
     * setup drives the activity through create, start and resume, so onCreate's round is built and
     * shown.
     */
    private fun start() = Robolectric.buildActivity(QuizLockActivity::class.java).setup()

    private fun QuizLockActivity.pick(right: Boolean) {
        val q = store.lockState()!!.let { it.items[it.index] }
        // A wrong pick is the next option, wrapping round: with 4 options and answer 3 it clicks
        // option 0.
        val i = if (right) q.answer else (q.answer + 1) % q.options.size
        findViewById<LinearLayout>(R.id.options)!!.getChildAt(i).performClick()
    }

    @Test
    fun roundPlayedToItsEndUnlocks() {
        // Allows one appended question, so a second wrong answer adds nothing.
        store.saveConfig(store.config().apply { allowAppend = 1 })
        val quiz = start().get()
        val first = store.lockState()!!
        // With the default config the round has two questions.
        assertEquals(2, first.items.size)
        assertEquals(first.items[0].stem, quiz.text(R.id.tvStem))
        quiz.pick(true)
        quiz.pick(false)
        val s = store.lockState()!!
        // One right then one wrong answer gives 3 items (one appended), index 2, correct 1 and
        // wrong 1.
        assertEquals(listOf(3, 2, 1, 1), listOf(s.items.size, s.index, s.correct, s.wrong))
        // The appended question comes from the subject of the question answered wrongly.
        assertEquals(s.items[1].subjectId, s.items[2].subjectId)
        assertTrue(quiz.text(R.id.tvFeedback).startsWith("答错了，正确答案是"))
        quiz.pick(false) // allowAppend is used up: nothing more is appended and the round ends
        assertTrue(quiz.isFinishing)
        assertNull(store.lockState())
        // The asked count includes the appended question; one round gives one unlock.
        assertEquals(listOf(3, 1, 1), listOf(store.todayAsked(), store.todayCorrect(), store.todayUnlocks()))
        assertTrue(store.recentIds().containsAll(s.items.map { it.id }))
        val answers = queue.pendingAnswers()
        // Each answer is queued under its own distinct id.
        assertEquals(3, (0 until answers.length()).map { answers.getJSONObject(it).getString("id") }.toSet().size)
        assertEquals(first.lockId, answers.getJSONObject(2).getString("lockId"))
        assertEquals(false, answers.getJSONObject(2).getBoolean("correct"))
        val lock = queue.pendingLockEvents().getJSONObject(0)
        // The lock event's numbers are read with getString, so they are compared as "1" and "2".
        assertEquals(listOf(first.lockId, "1", "2"), listOf("lockId", "correct", "wrong").map { lock.getString(it) })
    }

    @Test
    fun recreatedActivityResumesTheSavedQuestion() {
        val ctl = start()
        ctl.get().pick(true)
        // Back must not end an unfinished round.
        ctl.get().onBackPressed()
        assertFalse(ctl.get().isFinishing)
        val saved = store.lockState()!!
        // The first activity is destroyed completely, so the second can only resume from the saved
        // state.
        ctl.pause().stop().destroy()
        val again = start().get()
        assertEquals(saved.lockId, store.lockState()!!.lockId)
        assertEquals(saved.items[1].stem, again.text(R.id.tvStem))
        assertEquals("第 2 / 2 题", again.text(R.id.tvProgress))
    }

    @Test
    fun lockStateOlderThanADayStartsANewRound() {
        val q = QuestionSnap("old-1", "math", "数学", "旧题", listOf("1", "2"), 0, "")
        // startedAt is one millisecond older than MAX_AGE_MS, so onCreate rejects it and builds a
        // new round with a new lockId.
        val stale = LockState("old", listOf(q), 0, 0, 0, 0, System.currentTimeMillis() - LockState.MAX_AGE_MS - 1)
        store.saveLockState(stale)
        start()
        assertNotEquals("old", store.lockState()!!.lockId)
    }

    @Test
    fun kitSkipsAQuestionUntilNoneIsLeft() {
        // One card: the first press uses it and skips to index 1, and the second press only shows
        // the empty hint.
        store.saveKitsLeft(1)
        val quiz = start().get()
        assertEquals("求助卡 ×1", quiz.text(R.id.tvKitLabel))
        quiz.click(R.id.btnHelp)
        assertEquals(listOf(0, 1), listOf(store.kitsLeft(), store.todayKits()))
        assertEquals(listOf(1, 1), store.lockState()!!.let { listOf(it.fixed, it.index) })
        assertEquals("今日已用求助卡 1 次", quiz.text(R.id.tvKitFoot))
        quiz.click(R.id.btnHelp)
        assertEquals("求助卡已用完", quiz.text(R.id.tvKitHint))
        assertEquals(1, store.lockState()!!.index)
    }

    @Test
    fun otherMediaIsPausedAtTheStartAndResumedAtTheEnd() {
        grantListeners(app)
        val controller = MediaController(app, MediaSession(app, "video").sessionToken)
        shadowOf(controller).setPackageName("com.video.app")
        shadowOf(controller).setPlaybackState(
            PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 5000, 1f).build())
        // Registers the playing controller with the shadow session manager so TvMediaGate finds it
        // when the quiz starts.
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        val controls = Shadow.extract<ShadowTransportControls>(controller.transportControls)

        val quiz = start().get()
        assertEquals(PlaybackState.ACTION_PAUSE, controls.lastPerformedAction)
        quiz.pick(true)
        quiz.pick(true)
        assertTrue(quiz.isFinishing)
        // The play action is checked only after 250 ms of main-looper time, so the resume does not
        // have to happen inside finishRound itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertEquals(PlaybackState.ACTION_PLAY, controls.lastPerformedAction)
    }
}
