/*
 * Runs one quiz round over the TV. onCreate resumes a saved LockState younger than MAX_AGE_MS or
 * builds a new round, and it finishes at once if no questions can be drawn. Each answer or help
 * card makes a new LockState with copy, and advance either saves it and shows the next question or
 * hands it to finishRound. finishRound records the day's counts and recent ids, clears the saved
 * state, queues a lock event for upload and resumes paused media.
 */
package com.telvirio.child

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.telvirio.child.databinding.ActivityQuizLockBinding
import com.telvirio.shared.data.AppConfig
import com.telvirio.shared.data.ConfigStore
import com.telvirio.shared.data.LockState
import com.telvirio.shared.data.QuestionSnap
import com.telvirio.shared.data.QuizBank
import com.telvirio.shared.data.ReportQueue
import org.json.JSONObject
import java.util.UUID

/**
 * Locks the screen with a round of questions; the round is saved after every answer, so a
 * restarted activity goes on at the same question, and the TV unlocks when it is done.
 */
class QuizLockActivity : Activity() {
    private lateinit var b: ActivityQuizLockBinding
    private lateinit var store: ConfigStore
    private lateinit var queue: ReportQueue
    private lateinit var cfg: AppConfig
    private lateinit var state: LockState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityQuizLockBinding.inflate(layoutInflater)
        setContentView(b.root)
        store = ConfigStore(this)
        queue = ReportQueue(this)
        cfg = store.config()
        // A state older than MAX_AGE_MS is dropped and a new round replaces it; if newRound also
        // yields nothing, the activity closes without locking.
        state = store.lockState()?.takeIf { System.currentTimeMillis() - it.startedAt < LockState.MAX_AGE_MS }
            ?: newRound() ?: return finish()
        // Media is paused only once a round exists, so an empty bank leaves playback alone.
        if (cfg.pauseMedia) TvMediaGate.pauseIfPlaying(this)
        b.tvDevice.text = cfg.deviceName
        b.btnHelp.setOnClickListener { useKit() }
        show()
    }

    private fun newRound(): LockState? {
        val scores = store.scores()
        val round = QuizBank.buildRound(this, cfg, cfg.questionCount, store.recentIds(), scores)
        // Scores are written back after buildRound has used them, even when the round comes out
        // empty.
        store.saveScores(scores)
        if (round.isEmpty()) return null
        // Saved straight away with its counters at zero, so a restart before the first answer
        // resumes this same round.
        return LockState(UUID.randomUUID().toString(), round.map(QuestionSnap::of), 0, 0, 0, 0)
            .also(store::saveLockState)
    }

    private fun show() {
        // advance moves index forward only while index + 1 < size, so index here always points at
        // an existing question.
        val q = state.items[state.index]
        b.tvSubject.text = q.subjectName
        b.tvStem.text = q.stem
        b.tvProgress.text = "第 ${state.index + 1} / ${state.items.size} 题"
        b.tvToday.text = "今日答题 ${store.todayAsked()} · 答对 ${store.todayCorrect()}"
        b.tvReward.text = "本轮答对 ${state.correct} 题"
        b.tvKitLabel.text = "求助卡 ×${store.kitsLeft()}"
        // The safe call is needed because this view binding field is nullable, which happens when
        // the view is missing from some layout variants.
        b.tvKitFoot?.text = "今日已用求助卡 ${store.todayKits()} 次"
        // Clears the previous question's buttons before the new ones are added.
        b.options.removeAllViews()
        q.options.forEachIndexed { i, text ->
            b.options.addView(TextView(this, null, 0, R.style.Btn).apply {
                // The index is added to 'A' to give the letter, so option 0 is "A." and option 2
                // is "C.".
                this.text = "${'A' + i}. $text"
                setOnClickListener { answer(i) }
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = 12 })
        }
        // Gives focus to the first option so a remote's D-pad can pick an answer straight away.
        b.options.getChildAt(0)?.requestFocus()
    }

    private fun answer(chosen: Int) {
        val q = state.items[state.index]
        val right = chosen == q.answer
        // Every answer gets its own id. lockId ties it to this round, and the lock event sent at
        // the end carries the same lockId.
        queue.addAnswer(JSONObject().put("id", UUID.randomUUID().toString()).put("lockId", state.lockId)
            .put("questionId", q.id).put("chosen", chosen).put("correct", right)
            .put("at", System.currentTimeMillis()))
        b.tvFeedback.text = if (right) "回答正确！" else "答错了，正确答案是 ${'A' + q.answer}. ${q.options[q.answer]}。${q.explain}"
        var items = state.items
        var appended = state.appended
        // A wrong answer appends one more question from the same subject while appended <
        // allowAppend. The new question must not already be in the round. With allowAppend 1, the
        // first wrong answer adds a question and the second adds none. If pickFromSubject returns
        // null, nothing is added and appended stays the same.
        if (!right && appended < cfg.allowAppend) {
            QuizBank.pickFromSubject(this, q.subjectId, items.map { it.id }.toSet(), store.recentIds())?.let {
                items = items + QuestionSnap.of(it)
                appended++
            }
        }
        // Only the counters change here; advance moves index forward or ends the round.
        advance(state.copy(items = items, appended = appended,
            correct = state.correct + if (right) 1 else 0, wrong = state.wrong + if (right) 0 else 1))
    }

    private fun useKit() {
        val n = store.kitsLeft()
        if (n <= 0) {
            b.tvKitHint.text = "求助卡已用完"
            return
        }
        // The card is used before the question is skipped. A skipped question counts in fixed and
        // in neither correct nor wrong.
        store.saveKitsLeft(n - 1)
        store.addKitUse()
        b.tvFeedback.text = "已用求助卡跳过本题"
        advance(state.copy(fixed = state.fixed + 1))
    }

    private fun advance(s: LockState) {
        // On the last question, the state goes to finishRound with its index unchanged and is not
        // saved again.
        if (s.index + 1 < s.items.size) {
            state = s.copy(index = s.index + 1)
            store.saveLockState(state)
            show()
        } else {
            finishRound(s)
        }
    }

    private fun finishRound(s: LockState) {
        // The saved round is cleared after the day's counts and recent ids are recorded, so a
        // later start builds a new round instead of resuming this one.
        store.addAnswer(s.items.size, s.correct, s.fixed)
        store.recordUnlock(s.correct)
        store.addRecent(s.items.map { it.id })
        store.clearLockState()
        queue.addLockEvent(JSONObject().put("id", UUID.randomUUID().toString()).put("lockId", s.lockId)
            .put("startedAt", s.startedAt).put("endedAt", System.currentTimeMillis())
            .put("asked", s.items.size).put("correct", s.correct).put("wrong", s.wrong).put("fixed", s.fixed))
        TvMediaGate.resumeIfOurs(this)
        Toast.makeText(this, "本轮答对 ${s.correct} 题，电视已解锁", Toast.LENGTH_SHORT).show()
        finish()
    }

    @Deprecated("Back does not leave an unfinished round.")
    override fun onBackPressed() {}
}
