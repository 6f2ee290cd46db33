/*
 * Tests the ratio arithmetic of AppConfig and the JSON round trips of AppConfig, DeviceStatus,
 * LockState and QuestionSnap. The cases feed in malformed or partial JSON and check that bad items
 * are dropped, missing fields get defaults and indexes are clamped into range.
 */
package com.telvirio.shared.data

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonFormsTest {
    @Test
    fun shiftRatioMovesShareFromTheLargestEnabledPeer() {
        val cfg = AppConfig()
        cfg.shiftRatio("bio", 10)
        // After a shift of 10, bio and math both read 15 and the enabled ratios still total 100.
        assertEquals(listOf(15, 15), listOf(cfg.ratioOf("bio"), cfg.ratioOf("math")))
        assertEquals(100, cfg.enabledRatioSum())
        val tight = AppConfig(ratios = linkedMapOf("a" to 40, "b" to 30, "c" to 30), enabledBanks = setOf("a", "b", "c"))
        // Both shifts must leave the map unchanged. Raising a to 90 would need 50 from a peer that
        // holds only 30, and x is not a bank.
        tight.shiftRatio("a", 50)
        tight.shiftRatio("x", 5)
        assertEquals(mapOf("a" to 40, "b" to 30, "c" to 30), tight.ratios)
    }

    @Test
    fun normalizeBringsEnabledBanksTo100() {
        val cfg = AppConfig(ratios = linkedMapOf("a" to 20, "b" to 25, "c" to 45, "off" to 10), enabledBanks = setOf("a", "b", "c"))
        cfg.normalize()
        // The enabled banks total 20+25+45=90. The missing 10 goes to the largest enabled bank (c,
        // 45 becomes 55), and the disabled bank keeps its 10.
        assertEquals(mapOf("a" to 20, "b" to 25, "c" to 55, "off" to 10), cfg.ratios)
        val zero = AppConfig(ratios = linkedMapOf("a" to 0, "b" to 0), enabledBanks = setOf("b", "a"))
        zero.normalize()
        // When every ratio is zero the whole 100 goes to a, the first key in ratios, even though
        // enabledBanks lists b first.
        assertEquals(100, zero.ratioOf("a"))
        val over = AppConfig(ratios = linkedMapOf("a" to 40, "b" to 40, "c" to 40, "d" to 40), enabledBanks = setOf("a", "b", "c", "d"))
        over.normalize()
        // The four banks total 160, which is 60 too many. The excess is taken from the front: a 40
        // becomes 0, then b 40 becomes 20.
        assertEquals(mapOf("a" to 0, "b" to 20, "c" to 40, "d" to 40), over.ratios)
    }

    @Test
    fun configJsonKeepsExtraSubjectsAfterTheDefaults() {
        val cfg = AppConfig(ratios = linkedMapOf("coding" to 10, "math" to 90), enabledBanks = setOf("coding", "math"))
        val back = AppConfig.fromJson(cfg.toJson())
        // The default subject math comes back ahead of the extra subject coding, although coding
        // was first in the saved map.
        assertEquals(listOf("math", "coding"), back.ratios.keys.toList())
        // The objects are equal despite the new key order, since map equality ignores order.
        assertEquals(cfg, back)
    }

    @Test
    fun deviceStatusReadsDefaultsAndAShortWeek() {
        val st = DeviceStatus.fromJson(JSONObject("""{"guardOn":true,"week":[1,"x",3]}"""))
        // Missing fields fall back to intervalMin 15 and nextLockInSec 0.
        assertEquals(listOf(true, 15, 0), listOf(st.guardOn, st.intervalMin, st.nextLockInSec))
        // The three-entry week is padded to seven days, and the non-numeric x reads as 0.
        assertEquals(listOf(1, 0, 3, 0, 0, 0, 0), st.week.toList())
        val back = DeviceStatus.fromJson(st.copy(todayUnlocks = 4).toJson())
        assertEquals(listOf(4, 1), listOf(back.todayUnlocks, back.week[0]))
        assertEquals(15, DeviceStatus.fromJson(null).intervalMin)
    }

    @Test
    fun lockStateDropsBadItemsAndKeepsItsIndexInRange() {
        val good = QuestionSnap("q1", "math", "数学", "1+1", listOf("1", "2"), 1, "一加一")
        val json = LockState("L", listOf(good), 0, 1, 0, 0).toJson()
        // A blank-stem object and a bare string are appended, and both must be dropped on reading.
        json.getJSONArray("items").put(JSONObject().put("stem", "")).put("x")
        // With one valid item left, index 9 has to come back as 0.
        json.put("index", 9)
        val back = LockState.fromJson(json)!!
        assertEquals(listOf(good), back.items)
        assertEquals(listOf(0, 1), listOf(back.index, back.correct))
        val onlyBad = JSONObject().put("lockId", "L").put("items", JSONArray().put(JSONObject().put("stem", "")))
        assertNull(LockState.fromJson(onlyBad))
        // An empty lockId makes the whole state unreadable, just as having no valid items does.
        assertNull(LockState.fromJson(json.put("lockId", "")))
    }

    @Test
    fun questionSnapKeepsTheAnswerInRangeAndRefusesEmptyOnes() {
        val snap = QuestionSnap.fromJson(JSONObject("""{"stem":"?","options":["a","b"],"answer":5}"""))!!
        // An answer of 5 with two options is clamped to the last index, 1. A missing id reads as
        // an empty string.
        assertEquals(listOf(1, ""), listOf(snap.answer, snap.id))
        assertEquals(false, snap.toQuestion().retry)
        assertNull(QuestionSnap.fromJson(JSONObject("""{"stem":"?","options":[]}""")))
        assertNull(QuestionSnap.fromJson(JSONObject("""{"stem":" ","options":["a"]}""")))
    }
}
