/*
 * Robolectric tests for the persistence in ConfigStore and ReportQueue. They cover queue caps and
 * ordering, removal by id, how saving the config treats the stored scores, the recent-id window
 * and unlock counters. Each test gets a fresh application, so both stores start empty.
 */
package com.telvirio.shared.data

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(ctx)
    private val queue = ReportQueue(ctx)

    private fun ids(a: org.json.JSONArray) = (0 until a.length()).map { a.getJSONObject(it).optString("id") }

    @Test
    fun queuesGiveOldestFirstUpToALimitAndDropTheOldestPastTheCap() {
        // 501 answers exceed a cap of 500, so the oldest, a0, is dropped. With one lock event and
        // one span the queue holds 500+1+1=502.
        repeat(501) { queue.addAnswer(JSONObject().put("id", "a$it")) }
        queue.addLockEvent(JSONObject().put("id", "l0"))
        queue.addSpan(JSONObject().put("id", "s0"))
        assertEquals(502, queue.sizeOf())
        assertEquals(listOf("a1", "a2"), ids(queue.pendingAnswers(2)))
        assertEquals(listOf("l0"), ids(queue.pendingLockEvents()))
        // A limit of 0 returns an empty array, not every record.
        assertEquals(0, queue.pendingSpans(0).length())
    }

    @Test
    fun removeByIdsKeepsRecordsWithoutAnId() {
        queue.addLockEvent(JSONObject().put("id", "x"))
        queue.addLockEvent(JSONObject().put("n", 1))
        queue.addLockEvent(JSONObject().put("id", "y"))
        queue.removeLockEvents(setOf("x", "y"))
        // The record without an id reads as an empty string through optString, so removal by id
        // never matches it and it stays.
        assertEquals(listOf(""), ids(queue.pendingLockEvents()))
    }

    @Test
    fun removeByIdsKeepsWhatAnotherThreadAppends() {
        val adder = Thread { repeat(300) { queue.addAnswer(JSONObject().put("id", "n$it")) } }
        adder.start()
        // Removal runs in a loop while the other thread appends. Ending with all 300 shows that no
        // removal overwrote records appended at the same time.
        while (adder.isAlive) queue.removeAnswers(setOf("sent"))
        assertEquals(300, queue.sizeOf())
    }

    @Test
    fun savingTheConfigResetsScoresOnlyWhenTheBanksChange() {
        store.saveScores(mapOf("math" to 1.5))
        // Changing only the interval returns false and keeps the scores. A ratio change below
        // returns true and clears them.
        assertFalse(store.saveConfig(store.config().apply { intervalMin = 5 }))
        assertEquals(mapOf("math" to 1.5), store.scores())
        assertTrue(store.saveConfig(store.config().apply { shiftRatio("bio", 5) }))
        assertTrue(store.scores().isEmpty())
        assertEquals(5, store.config().intervalMin)
    }

    @Test
    fun recentIdsKeepTheNewestSixty() {
        store.addRecent((1..70).map { "q$it" })
        val recent = store.recentIds()
        assertEquals(60, recent.size)
        // Of the 70 ids added, the oldest ten (q1 to q10) fall out.
        assertFalse("q10" in recent)
        assertTrue("q11" in recent && "q70" in recent)
    }

    @Test
    fun unlocksFeedTodayAndTheWeek() {
        store.recordUnlock(2)
        store.recordUnlock(1)
        store.addAnswer(3, 3, 0)
        // Two recordUnlock calls give 2 for both todayUnlocks and totalLocks, whatever their
        // arguments. addAnswer's first argument sets todayCorrect.
        assertEquals(listOf(2, 2, 3), listOf(store.todayUnlocks(), store.totalLocks(), store.todayCorrect()))
        // Today's count is the last of the seven week slots.
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 2), store.weekCounts().toList())
    }
}
