/*
 * Captures a question's content without its retry flag. It converts from a Question via of, back
 * via toQuestion, and to and from org.json objects for storage inside LockState.
 */
package com.telvirio.shared.data

import org.json.JSONArray
import org.json.JSONObject

data class QuestionSnap(
    val id: String,
    val subjectId: String,
    val subjectName: String,
    val stem: String,
    val options: List<String>,
    val answer: Int,
    val explain: String
) {
    /**
     * retry is not kept, so the rebuilt Question always has the default false.
     */
    fun toQuestion() = Question(id, subjectId, subjectName, stem, options, answer, explain)

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("subjectId", subjectId)
        put("subjectName", subjectName)
        put("stem", stem)
        // Options are stored in order, and fromJson reads them back by position.
        put("options", JSONArray(options))
        put("answer", answer)
        put("explain", explain)
    }

    companion object {
        fun of(q: Question) = QuestionSnap(
            q.id, q.subjectId, q.subjectName, q.stem, q.options, q.answer, q.explain
        )

        /**
         * Returns null when the stem is blank or the options are missing or empty; id, subject
         * fields and explain default to an empty string.
         */
        fun fromJson(o: JSONObject): QuestionSnap? {
            val stem = o.optString("stem", "")
            if (stem.isBlank()) return null
            val oa = o.optJSONArray("options") ?: return null
            val opts = List(oa.length()) { oa.optString(it) }
            if (opts.isEmpty()) return null
            // answer is clamped to a valid option index, e.g. 5 with four options becomes 3.
            return QuestionSnap(
                id = o.optString("id", ""),
                subjectId = o.optString("subjectId", ""),
                subjectName = o.optString("subjectName", ""),
                stem = stem,
                options = opts,
                answer = o.optInt("answer", 0).coerceIn(0, opts.size - 1),
                explain = o.optString("explain", "")
            )
        }
    }
}
