/*
 * Tests QuizBank.buildRound choosing questions across banks, and RemotePolicy turning a server
 * policy into an AppConfig and a list of subjects. QuizBank keeps process-wide state:
 * installRemote swaps in server banks and useLocal swaps back. The @After hook restores the local
 * banks so that one test's banks cannot reach the next.
 */
package com.telvirio.shared.data

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuizBankTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun backToLocal() = QuizBank.useLocal()

    /**
     * Builds n questions with ids id-1 to id-n, all answered by option 0. Only the question
     * numbered retry is flagged for retry, so the default of 0 flags none.
     */
    private fun subject(id: String, n: Int, retry: Int = 0) = Subject(id, id, id, "",
        (1..n).map { Question("$id-$it", id, id, "?", listOf("a", "b"), 0, "", it == retry) })

    private fun config(vararg ratios: Pair<String, Int>) =
        AppConfig(ratios = linkedMapOf(*ratios), enabledBanks = ratios.map { it.first }.toSet())

    /**
     * A new map goes in each time, so no round inherits state from an earlier one.
     */
    private fun round(cfg: AppConfig, count: Int, recent: Set<String> = emptySet()) =
        QuizBank.buildRound(ctx, cfg, count, recent, HashMap())

    @Test
    fun banksAreDrawnBySmoothWeightsOfTheirRatios() {
        QuizBank.installRemote(listOf(subject("a", 9), subject("b", 9)))
        val picks = round(config("a" to 2, "b" to 1), 6).map { it.subjectId }
        // The order follows smooth weighting: each step adds a 2 and b 1 to running totals, the
        // larger total is taken and 3 is subtracted from it. a2/b1 gives a, a1/b2 gives b, a3/b0
        // gives a, a2/b1 gives a, a1/b2 gives b, a3/b0 gives a.
        assertEquals(listOf("a", "b", "a", "a", "b", "a"), picks)
    }

    @Test
    fun retryQuestionsComeFirstFromEnabledBanksOnly() {
        QuizBank.installRemote(listOf(subject("a", 3), subject("b", 3, retry = 2), subject("c", 3, retry = 1)))
        // b is enabled with ratio 0, yet its retry question b-2 leads. c's retry is skipped
        // because c is not in the config, and the second pick comes from a.
        val r = round(config("a" to 100, "b" to 0), 2)
        assertEquals("b-2", r[0].id)
        assertEquals("a", r[1].subjectId)
    }

    @Test
    fun recentIdsAreAvoidedUntilOnlyTheyRemain() {
        QuizBank.installRemote(listOf(subject("a", 2)))
        assertEquals(listOf("a-2"), round(config("a" to 100), 1, setOf("a-1")).map { it.id })
        // a-1 is avoided while a-2 is free. When two are needed it is used, once only recent ids
        // remain.
        assertEquals(listOf("a-2", "a-1"), round(config("a" to 100), 2, setOf("a-1")).map { it.id })
    }

    @Test
    fun usedUpBankIsDroppedAndMissingBanksGiveNothing() {
        QuizBank.installRemote(listOf(subject("a", 1), subject("b", 5)))
        // a holds one question, so after it is drawn the other three come from b despite a's 90.
        val r = round(config("a" to 90, "b" to 10), 4)
        assertEquals(listOf(1, 3), listOf("a", "b").map { s -> r.count { it.subjectId == s } })
        assertTrue(round(config("x" to 100), 2).isEmpty())
    }

    /**
     * Banks are matched by subject_code, code or title. Bank 5 has a title that matches no
     * subject. q4 has a single option, and q5 points at an unknown bank.
     */
    private val bootstrap = JSONObject("""{"policy":{"version":7,"interval_min":500,"question_count":0,
        "extra_on_wrong":2,"pause_until":"2030-01-01T00:00:00Z","banks":[
          {"id":"1","subject_code":"math","percent":30},{"id":"2","code":"math","percent":20},
          {"id":"3","title":"小学语文","percent":50},{"id":"4","subject_code":"geo","percent":0},
          {"id":"5","title":"无名","percent":10}]},
        "questions":[
          {"id":"q1","bank_id":"1","stem":"1+1","options":["1","2"],"answer":{"index":1},"retry":true},
          {"id":"q2","bank_id":"3","stem":"大","options":["小","多"],"answer":" 1"},
          {"id":"q3","bank_id":"2","stem":"2+2","options":["4","5"],"answer":[0]},
          {"id":"q4","bank_id":"1","stem":"one","options":["x"],"answer":0},
          {"id":"q5","bank_id":"9","stem":"?","options":["x","y"],"answer":0}]}""")

    @Test
    fun remotePolicyAndBanksDriveTheRound() {
        val cfg = RemotePolicy.apply(AppConfig(), bootstrap.getJSONObject("policy"))!!
        // The two math banks merge (30+20=50), bank 3's title maps to chinese, geo is kept at 0
        // and the unmatched bank 5 is dropped.
        assertEquals(mapOf("math" to 50, "chinese" to 50, "geography" to 0), cfg.ratios)
        assertEquals(setOf("math", "chinese"), cfg.enabledBanks)
        // interval_min 500 is capped at 180, question_count 0 is raised to 1, extra_on_wrong
        // becomes allowAppend and version becomes policyVersion.
        assertEquals(listOf(180, 1, 2, 7), listOf(cfg.intervalMin, cfg.questionCount, cfg.allowAppend, cfg.policyVersion))
        assertEquals(RemotePolicy.parseIso("2030-01-01T00:00:00Z"), cfg.pauseUntil)
        assertTrue(cfg.pauseUntil > 0)

        val subjects = RemotePolicy.toSubjects(bootstrap)
        assertEquals(listOf("math", "chinese"), subjects.map { it.id })
        assertEquals(listOf("q1", "q3"), subjects[0].questions.map { it.id })
        // The answer forms {"index":1}, [0] and " 1" all resolve to plain indexes.
        assertEquals(listOf(1, 0, 1), listOf(subjects[0].questions[0].answer, subjects[0].questions[1].answer, subjects[1].questions[0].answer))

        QuizBank.installRemote(subjects)
        assertTrue(QuizBank.isRemote())
        val r = round(cfg, 3)
        // q1 is flagged retry, so it leads the round.
        assertEquals("q1", r[0].id)
        assertEquals(setOf("q1", "q2", "q3"), r.map { it.id }.toSet())
        QuizBank.useLocal()
        assertFalse(QuizBank.isRemote())
        assertEquals(8, QuizBank.subjects(ctx).size)
    }

    @Test
    fun policyWithoutUsableBanksLeavesTheConfig() {
        val cfg = AppConfig()
        assertNull(RemotePolicy.apply(cfg, null))
        // A policy whose banks match no subject returns null, and none of its other fields, such
        // as interval_min, reach the config.
        assertNull(RemotePolicy.apply(cfg, JSONObject("""{"interval_min":5,"banks":[{"title":"无名","percent":50}]}""")))
        assertEquals(AppConfig(), cfg)
        QuizBank.installRemote(emptyList())
        // Installing an empty list does not switch QuizBank to remote mode.
        assertFalse(QuizBank.isRemote())
    }
}
