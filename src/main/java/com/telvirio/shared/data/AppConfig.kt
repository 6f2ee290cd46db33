/*
 * Holds the app's settings in one mutable data class, with helpers that keep the percentages of
 * enabled banks summing to 100, and converts everything to and from org.json objects. shiftRatio
 * and normalize change the ratios map in place. copyDeep serializes with toJson and rebuilds with
 * fromJson, so a field added to one of those must also be added to the other. fromJson starts from
 * a default instance, so any absent key keeps its constructor default.
 */
package com.telvirio.shared.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * 应用全部配置。
 * 比例为整数 0-100，启用题库合计必须 100。
 */
data class AppConfig(
    var deviceName: String = "客厅电视",
    var guardOn: Boolean = true,
    var intervalMin: Int = 15,            // 引导周期（分钟）
    var questionCount: Int = 2,           // 每次题量
    var allowAppend: Int = 2,             // 允许追加刷屏次数
    var ratios: LinkedHashMap<String, Int> = defaultRatios(),
    var enabledBanks: Set<String> = defaultEnabled(),
    var pauseUntil: Long = 0L,            // 暂停守护截止 epoch ms，0=未暂停
    var parentPin: String = "1234",       // 家长 PIN
    var policyVersion: Int = 0,           // 收到的策略包版本
    var lockMode: String = "none",        // 锁状态模式，默认 none
    var lockUntil: Long = 0L,             // 定时锁的到期 epoch ms
    var schedStart: Long = 0L,            // 定点锁定 开始 epoch ms
    var schedEnd: Long = 0L,              // 定点锁定 结束 epoch ms
    var pauseMedia: Boolean = true,       // 锁屏时暂停正在播放的媒体
    var stackUnfinished: Boolean = false,
) {
    /**
     * An id missing from ratios counts as 0.
     */
    fun ratioOf(id: String) = ratios[id] ?: 0
    /**
     * Ratios of disabled banks are left out of the sum. The defaults sum to 25+15+15+15+10+10+5+5
     * = 100.
     */
    fun enabledRatioSum() = ratios.filterKeys { it in enabledBanks }.values.sum()

    /** 增加/减少 id 的比例，从占比最高的同伴补回，保证合计仍为 100、不穿到 0 */
    fun shiftRatio(id: String, delta: Int) {
        val cur = ratios[id] ?: return
        val next = (cur + delta).coerceIn(0, 100)
        // This is the change actually applied after clamping. For example, cur 95 with delta +10
        // gives next 100 and real 5.
        val real = next - cur
        if (real == 0) return
        // Only enabled peers can give or take the difference. The shifted id itself is not checked
        // against enabledBanks.
        val others = ratios.keys.filter { it != id && it in enabledBanks }
        if (others.isEmpty()) return
        // With the defaults, shiftRatio("chinese", 5) picks math and lowers it from 25 to 20. On a
        // tie, the first key in map order wins.
        val target = others.maxByOrNull { ratios[it] ?: 0 } ?: return
        val t = (ratios[target] ?: 0) - real
        // If the chosen peer cannot cover the change, neither entry is modified.
        if (t < 0) return
        ratios[id] = next
        ratios[target] = t
    }

    /** 把启用题库合计校正为 100 */
    fun normalize() {
        val en = ratios.filterKeys { it in enabledBanks }
        if (en.isEmpty()) return
        val sum = en.values.sum()
        if (sum == 100) return
        if (sum == 0) {
            // When every enabled ratio is 0, the first enabled key in map order receives the full
            // 100.
            ratios[en.keys.first()] = 100
            return
        }
        var gap = 100 - sum
        // The gap goes to the largest enabled entry, e.g. sum 90 with max 25 gives 35; a surplus
        // larger than that entry is taken on from the next largest, so none goes below 0.
        for (id in en.keys.sortedByDescending { en[it] }) {
            val cur = ratios[id] ?: 0
            val next = (cur + gap).coerceAtLeast(0)
            ratios[id] = next
            // The gap shrinks only by what was actually applied, so a clamped entry passes the
            // rest on to the next one.
            gap -= next - cur
            if (gap == 0) break
        }
    }

    /**
     * The ratios map and enabledBanks set of the copy are newly built, so changing the copy does
     * not touch this instance.
     */
    fun copyDeep(): AppConfig = fromJson(toJson())

    fun toJson(): JSONObject = JSONObject().apply {
        put("deviceName", deviceName)
        put("guardOn", guardOn)
        put("intervalMin", intervalMin)
        put("questionCount", questionCount)
        put("allowAppend", allowAppend)
        put("pauseUntil", pauseUntil)
        put("parentPin", parentPin)
        put("policyVersion", policyVersion)
        put("lockMode", lockMode)
        put("lockUntil", lockUntil)
        put("schedStart", schedStart)
        put("schedEnd", schedEnd)
        put("pauseMedia", pauseMedia)
        put("stackUnfinished", stackUnfinished)
        // Ratios are written as an object keyed by bank id. Enabled banks are written as an array
        // in set order.
        put("ratios", JSONObject().apply { ratios.forEach { (k, v) -> put(k, v) } })
        put("enabledBanks", JSONArray(enabledBanks.toList()))
    }

    companion object {
        fun defaultRatios() = linkedMapOf(
            "math" to 25, "chinese" to 15, "english" to 15, "physics" to 15,
            "history" to 10, "geo" to 10, "bio" to 5, "politics" to 5
        )

        fun defaultEnabled(): Set<String> = linkedSetOf(
            "math", "chinese", "english", "physics",
            "history", "geo", "bio", "politics"
        )

        fun fromJson(o: JSONObject): AppConfig = AppConfig().apply {
            deviceName = o.optString("deviceName", deviceName)
            guardOn = o.optBoolean("guardOn", guardOn)
            intervalMin = o.optInt("intervalMin", intervalMin)
            questionCount = o.optInt("questionCount", questionCount)
            allowAppend = o.optInt("allowAppend", allowAppend)
            pauseUntil = o.optLong("pauseUntil", 0L)
            parentPin = o.optString("parentPin", parentPin)
            policyVersion = o.optInt("policyVersion", 0)
            lockMode = o.optString("lockMode", "none")
            lockUntil = o.optLong("lockUntil", 0L)
            schedStart = o.optLong("schedStart", 0L)
            schedEnd = o.optLong("schedEnd", 0L)
            pauseMedia = o.optBoolean("pauseMedia", pauseMedia)
            stackUnfinished = o.optBoolean("stackUnfinished", stackUnfinished)
            o.optJSONObject("ratios")?.let { r ->
                val map = linkedMapOf<String, Int>()
                // Known keys come first in their default order, and extra keys follow in JSON key
                // order. A default key missing from the JSON is dropped, so ratioOf returns 0 for
                // it.
                ratios.keys.forEach { k -> if (r.has(k)) map[k] = r.optInt(k, 0) }
                // 保留默认外的额外科目
                r.keys().forEach { k -> if (k !in map) map[k] = r.optInt(k, 0) }
                ratios = map
            }
            // The array becomes an insertion-ordered set, so duplicate entries collapse into one.
            // Without this key, all default banks stay enabled.
            o.optJSONArray("enabledBanks")?.let { arr ->
                enabledBanks = mutableSetOf<String>().also { set ->
                    for (i in 0 until arr.length()) set.add(arr.optString(i))
                }
            }
        }
    }
}
