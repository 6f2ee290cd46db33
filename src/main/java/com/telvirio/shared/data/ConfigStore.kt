/*
 * Persists the app's settings, per-question scores, recently asked ids, lock state and daily and
 * weekly usage counters in one private SharedPreferences file, mostly as JSON strings. Readers
 * fall back to defaults or empty collections when a value is missing or does not parse. Saving a
 * config whose ratios or enabled banks differ from the stored one wipes the scores. Every
 * today-counter accessor first calls rollDay, which zeroes the day's counters when the stored date
 * is not today, so counts never carry past midnight. recordUnlock appends timestamped events that
 * weekCounts later sorts into seven calendar days.
 */
package com.telvirio.shared.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConfigStore(context: Context) {

    private companion object {
        @Deprecated("旧版存储键")
        const val KEY_CONFIG = "config"
        @Deprecated("旧版存储键")
        const val KEY_SCORES = "scores"
        @Deprecated("旧版存储键")
        const val KEY_RECENT = "recent"
        @Deprecated("旧版存储键")
        const val KEY_ACTIVE_SEC = "active_sec"
        @Deprecated("旧版存储键")
        const val KEY_LOCK = "lock_state"
        @Deprecated("旧版存储键")
        const val KEY_DAY = "day"
        @Deprecated("旧版存储键")
        const val KEY_NOW_LOCK = "now_lock_handled"
    }

    /**
     * Built from the application context, and the constructor argument is not kept as a property,
     * so the store holds no reference to whatever context was passed in.
     */
    private val sp: SharedPreferences = context.applicationContext
        .getSharedPreferences("tvshield", Context.MODE_PRIVATE)

    fun config(): AppConfig {
        val s = sp.getString(KEY_CONFIG, null) ?: return AppConfig()
        return runCatching { AppConfig.fromJson(JSONObject(s)) }.getOrDefault(AppConfig())
    }

    /** 返回是否改变了题库筛选（改变时已重置掌握分） */
    fun saveConfig(c: AppConfig): Boolean {
        // The old config must be read before the write below, otherwise the comparison would see
        // the new values and never report a change.
        val old = config()
        val policyChanged = old.ratios != c.ratios || old.enabledBanks != c.enabledBanks
        sp.edit().putString(KEY_CONFIG, c.toJson().toString()).apply()
        // resetScores commits synchronously, so when this returns true the stored scores are
        // already empty.
        if (policyChanged) resetScores()
        return policyChanged
    }

    fun scores(): MutableMap<String, Double> {
        val s = sp.getString(KEY_SCORES, null) ?: return hashMapOf()
        val map = hashMapOf<String, Double>()
        runCatching {
            val o = JSONObject(s)
            // Non-numeric values read as 0.0; if the stored text is not a JSON object the map
            // stays empty.
            o.keys().forEach { k -> map[k] = o.optDouble(k, 0.0) }
        }
        return map
    }

    fun saveScores(m: Map<String, Double>) {
        val o = JSONObject()
        m.forEach { (k, v) -> o.put(k, v) }
        sp.edit().putString(KEY_SCORES, o.toString()).apply()
    }

    fun resetScores() {
        sp.edit().putString(KEY_SCORES, "{}").commit()  // commit 保证改策略立刻生效
    }

    // ---- 近期出过的题目 id ----
    fun recentIds(): MutableSet<String> {
        val s = sp.getString(KEY_RECENT, null) ?: return mutableSetOf()
        val set = mutableSetOf<String>()
        runCatching { JSONArray(s).let { a -> for (i in 0 until a.length()) set.add(a.getString(i)) } }
        return set
    }

    /**
     * The set keeps insertion order, so trimming from the front drops the oldest ids: with 58
     * stored and 5 new distinct ids, the first 3 stored are removed to get back to 60; an id that
     * is already present keeps its old position.
     */
    fun addRecent(ids: List<String>) {
        val set = recentIds()
        ids.forEach { set.add(it) }
        // 只保留最近 60 个，防无限增长
        while (set.size > 60) set.remove(set.iterator().next())
        sp.edit().putString(KEY_RECENT, JSONArray(set.toList()).toString()).apply()
    }

    // ---- 累计活跃使用秒数 ----
    fun activeSec() = sp.getInt(KEY_ACTIVE_SEC, 0)
    fun setActiveSec(v: Int) = sp.edit().putInt(KEY_ACTIVE_SEC, v).apply()
    fun resetActiveSec() {
        sp.edit().putInt(KEY_ACTIVE_SEC, 0).commit()
    }

    // ---- 答题锁定状态持久化 ----
    fun lockState(): LockState? {
        val s = sp.getString(KEY_LOCK, null) ?: return null
        // A missing or unparsable lock yields null, which hasPendingLock treats as no pending
        // lock.
        return runCatching { LockState.fromJson(JSONObject(s)) }.getOrNull()
    }
    fun saveLockState(s: LockState) {
        sp.edit().putString(KEY_LOCK, s.toJson().toString()).commit()  // 同步
    }
    fun clearLockState() {
        sp.edit().remove(KEY_LOCK).commit()
    }
    fun hasPendingLock(): Boolean = lockState() != null

    // ---- 今日统计 ----
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    private fun rollDay() {
        // Compares the stored yyyy-MM-dd string with today's; on a new day it writes the date and
        // zeroes the five today_ counters, leaving kits_left and total_locks untouched.
        if (sp.getString(KEY_DAY, "") != today()) {
            sp.edit()
                .putString(KEY_DAY, today())
                .putInt("today_unlocks", 0).putInt("today_correct", 0)
                .putInt("today_asked", 0).putInt("today_fixed", 0)
                .putInt("today_kits", 0).apply()
        }
    }
    fun todayUnlocks(): Int { rollDay(); return sp.getInt("today_unlocks", 0) }
    fun todayCorrect(): Int { rollDay(); return sp.getInt("today_correct", 0) }
    fun todayAsked(): Int { rollDay(); return sp.getInt("today_asked", 0) }
    fun todayFixed(): Int { rollDay(); return sp.getInt("today_fixed", 0) }

    // 剩余次数（不小于 0）
    fun kitsLeft(): Int = sp.getInt("kits_left", 0)
    /**
     * Negative counts are stored as 0, so saveKitsLeft(-2) stores 0.
     */
    fun saveKitsLeft(n: Int) = sp.edit().putInt("kits_left", n.coerceAtLeast(0)).apply()
    fun todayKits(): Int { rollDay(); return sp.getInt("today_kits", 0) }
    // 记一次使用
    fun addKitUse() {
        rollDay()
        sp.edit().putInt("today_kits", sp.getInt("today_kits", 0) + 1).apply()
    }

    // 记一次作答：出题/答对/补齐数分别累计
    fun addAnswer(asked: Int, correct: Int, fixed: Int) {
        rollDay()
        // rollDay runs before the early return, so even an all-zero call still resets stale
        // counters.
        if (asked == 0 && correct == 0 && fixed == 0) return
        sp.edit()
            .putInt("today_asked", sp.getInt("today_asked", 0) + asked)
            .putInt("today_correct", sp.getInt("today_correct", 0) + correct)
            .putInt("today_fixed", sp.getInt("today_fixed", 0) + fixed)
            .apply()
    }

    // ---- 累计锁定次数 ----
    fun totalLocks() = sp.getInt("total_locks", 0)
    fun recordUnlock(correct: Int) {
        rollDay()
        sp.edit()
            .putInt("today_unlocks", sp.getInt("today_unlocks", 0) + 1)
            .putInt("total_locks", sp.getInt("total_locks", 0) + 1)
            .apply()
        // 事件缓冲，最多存 100 条，用于近七天统计
        val arr = runCatching { JSONArray(sp.getString("events", "[]")) }.getOrDefault(JSONArray())
        // Each event is stored as a JSON string inside the array rather than as a nested object,
        // so readers must parse each element again.
        arr.put(JSONObject().apply { put("at", System.currentTimeMillis()); put("correct", correct) }.toString())
        val list = mutableListOf<String>()
        for (i in 0 until arr.length()) list.add(arr.getString(i))
        // Removes from the front, keeping the 100 newest events: with 101 stored, the first one
        // goes.
        while (list.size > 100) list.removeAt(0)
        sp.edit().putString("events", JSONArray(list).toString()).apply()
    }
    /** 近七天计数，index 0=六天前 .. 6=今天 */
    fun weekCounts(): IntArray {
        val out = IntArray(7)
        val arr = runCatching { JSONArray(sp.getString("events", "[]")) }.getOrDefault(JSONArray())
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val today = Date()
        for (k in 0 until 7) {
            // k counts back from today, so k=0 fills out[6] and k=6 fills out[0]; each day is
            // matched by formatting the event time with the same pattern. Events that fail to
            // parse are skipped, and events older than seven days are counted nowhere.
            val day = fmt.format(Date(today.time - k * 86_400_000L))
            var n = 0
            for (i in 0 until arr.length()) {
                val o = runCatching { JSONObject(arr.getString(i)) }.getOrNull() ?: continue
                if (fmt.format(Date(o.optLong("at"))) == day) n++
            }
            out[6 - k] = n
        }
        return out
    }

    fun pauseRemainSec(): Int {
        val until = config().pauseUntil
        if (until <= System.currentTimeMillis()) return 0
        // Integer division truncates, so 90 500 ms left reports 90 seconds; a deadline that is now
        // or past reports 0.
        return ((until - System.currentTimeMillis()) / 1000).toInt()
    }

    // ---- 即时锁定处理标记 ----
    fun nowLockHandled() = sp.getLong(KEY_NOW_LOCK, 0L)
    fun setNowLockHandled(v: Long) = sp.edit().putLong(KEY_NOW_LOCK, v).apply()

}
