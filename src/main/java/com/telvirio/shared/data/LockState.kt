/*
 * Holds a saved lock session: question snapshots, current position, tallies and start time. It
 * converts to and from org.json objects so the session can be persisted and restored. fromJson
 * rebuilds what toJson writes and tolerates missing keys.
 */
package com.telvirio.shared.data

import org.json.JSONArray
import org.json.JSONObject

data class LockState(
    val lockId: String,
    val items: List<QuestionSnap>,
    val index: Int,
    val correct: Int,
    val wrong: Int,
    val appended: Int,
    val startedAt: Long = System.currentTimeMillis(),
    val rewardPending: Int = 0,
    val fixed: Int = 0,
    val stacked: Boolean = false
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("lockId", lockId)
        put("items", JSONArray().apply { items.forEach { put(it.toJson()) } })
        put("index", index)
        put("correct", correct)
        put("wrong", wrong)
        put("appended", appended)
        put("rewardPending", rewardPending)
        put("fixed", fixed)
        put("stacked", stacked)
        put("startedAt", startedAt)
    }

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
         */
        const val MAX_AGE_MS: Long = 24L * 60L * 60L * 1000L

        /**
         * Only a non-empty lockId and at least one readable item are required; every other field
         * falls back to a default when its key is absent.
         */
        fun fromJson(o: JSONObject): LockState? {
            // The ifEmpty block returns null from fromJson itself, rejecting the whole record.
            val id = o.optString("lockId", "").ifEmpty { return null }
            val arr = o.optJSONArray("items") ?: return null
            val items = ArrayList<QuestionSnap>(arr.length()).apply {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects, or that QuestionSnap.fromJson rejects, are
                    // skipped, so later items shift to earlier positions.
                    val q = arr.optJSONObject(i)?.let { QuestionSnap.fromJson(it) }
                    if (q != null) add(q)
                }
            }
            // With no usable questions there is nothing to resume.
            if (items.isEmpty()) return null
            // index is clamped to the surviving items, e.g. a stored 7 with 3 items left becomes
            // 2; a missing startedAt takes the load time.
            return LockState(
                lockId = id,
                items = items,
                index = o.optInt("index", 0).coerceIn(0, items.size - 1),
                correct = o.optInt("correct", 0),
                wrong = o.optInt("wrong", 0),
                appended = o.optInt("appended", 0),
                rewardPending = o.optInt("rewardPending", 0),
                fixed = o.optInt("fixed", 0),
                stacked = o.optBoolean("stacked", false),
                startedAt = o.optLong("startedAt", System.currentTimeMillis())
            )
        }
    }
}
