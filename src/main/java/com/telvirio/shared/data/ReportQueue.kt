/*
 * Keeps three separate offline queues (lock events, answers, time spans) as JSON array strings
 * under their own keys in one private preferences file. Adding rereads the whole array, appends,
 * keeps the newest 500 and writes it back. Pending reads return the oldest entries up to a limit
 * without removing them, and callers later pass the ids of sent items to the matching remove
 * method.
 */
package com.telvirio.shared.data

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

/**
 * 离线上报队列。把上报事件以 JSON 数组形式存到 SharedPreferences，
 * 按 id 移除已处理的项。
 */
class ReportQueue(context: Context) {
    private val sp = context.applicationContext.getSharedPreferences("tvshield", Context.MODE_PRIVATE)

    private companion object {
        const val KEY_LOCKS = "q_locks"
        const val KEY_ANSWERS = "q_answers"
        const val KEY_SPANS = "q_spans"
        const val MAX = 500
    }

    /** 入队：锁屏事件。 */
    fun addLockEvent(e: JSONObject) = append(KEY_LOCKS, e)

    /** 入队：答题。 */
    fun addAnswer(a: JSONObject) = append(KEY_ANSWERS, a)

    /** 入队：用时分段。 */
    fun addSpan(s: JSONObject) = append(KEY_SPANS, s)

    /** 待上传的锁屏事件快照（不出队）。 */
    fun pendingLockEvents(limit: Int = 100): JSONArray = take(KEY_LOCKS, limit)

    /** 待上传的答题快照（不出队）。 */
    fun pendingAnswers(limit: Int = 200): JSONArray = take(KEY_ANSWERS, limit)

    /** 待上传的用时分段快照（不出队）。 */
    fun pendingSpans(limit: Int = 200): JSONArray = take(KEY_SPANS, limit)

    @Synchronized
    fun removeByIds(key: String, ids: Set<String>) {
        if (ids.isEmpty()) return
        // A stored value that is not a valid array reads as empty. Entries that are not objects
        // are dropped by the rewrite.
        val arr = try { JSONArray(sp.getString(key, "[]")) } catch (_: Throwable) { JSONArray() }
        val keep = JSONArray()
        for (i in 0 until arr.length()) {
            val o = runCatching { arr.getJSONObject(i) }.getOrNull() ?: continue
            if (o.optString("id") !in ids) keep.put(o)
        }
        // apply writes to disk asynchronously, but later reads through the same preferences see
        // the new value at once.
        sp.edit().putString(key, keep.toString()).apply()
    }

    /** 按 id 清除锁屏事件。 */
    fun removeLockEvents(ids: Set<String>) = removeByIds(KEY_LOCKS, ids)

    /** 按 id 清除答题。 */
    fun removeAnswers(ids: Set<String>) = removeByIds(KEY_ANSWERS, ids)

    /** 按 id 清除用时分段。 */
    fun removeSpans(ids: Set<String>) = removeByIds(KEY_SPANS, ids)

    fun clearAll() = sp.edit().remove(KEY_LOCKS).remove(KEY_ANSWERS).remove(KEY_SPANS).apply()

    /**
     * Counts raw entries under all three keys; an unreadable key counts as 0.
     */
    fun sizeOf(): Int = count(KEY_LOCKS) + count(KEY_ANSWERS) + count(KEY_SPANS)

    private fun count(key: String) = try { JSONArray(sp.getString(key, "[]")).length() } catch (_: Throwable) { 0 }

    @Synchronized
    private fun append(key: String, o: JSONObject) {
        val arr = try { JSONArray(sp.getString(key, "[]")) } catch (_: Throwable) { JSONArray() }
        arr.put(o)
        // 队列过大时只保留最新 MAX 条（丢弃最旧的）。
        val trimmed = if (arr.length() > MAX) {
            // With 501 entries this copies indexes 1 to 500, dropping only the oldest.
            JSONArray().also { n -> for (i in arr.length() - MAX until arr.length()) n.put(arr.get(i)) }
        } else arr
        sp.edit().putString(key, trimmed.toString()).apply()
    }

    @Synchronized
    private fun take(key: String, limit: Int): JSONArray {
        val arr = try { JSONArray(sp.getString(key, "[]")) } catch (_: Throwable) { JSONArray() }
        val out = JSONArray()
        // Entries are copied from the front, so the oldest come first; a limit of 0 or less gives
        // an empty array.
        for (i in 0 until minOf(limit, arr.length())) out.put(arr.get(i))
        return out
    }
}
