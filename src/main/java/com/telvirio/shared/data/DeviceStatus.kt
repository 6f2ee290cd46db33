/*
 * Carries a device status snapshot as an immutable value and converts it to and from a flat JSON
 * object whose keys match the property names, with week stored as a JSON array. fromJson uses the
 * same defaults as the constructor, so absent keys read back as defaults.
 */
package com.telvirio.shared.data

import org.json.JSONArray
import org.json.JSONObject

data class DeviceStatus(
    val paired: Boolean = false,
    val guardOn: Boolean = false,        // 守护开关
    val intervalMin: Int = 15,           // 守护间隔
    val nextLockInSec: Int = 0,          // 距下次锁定秒数
    val todayUnlocks: Int = 0,           // 今日成功解锁次数
    val todayCorrect: Int = 0,           // 今日答对总数
    val deviceOwner: Boolean = false,
    val accessibility: Boolean = false,
    val usageAccess: Boolean = false,
    val lastError: String = "",
    val busy: Boolean = false,
    val week: IntArray = IntArray(7),    // 近七天解锁数（0=六天前 .. 6=今天）
    val lockTaskReady: Boolean = false,
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("paired", paired); put("guardOn", guardOn)
        put("intervalMin", intervalMin); put("nextLockInSec", nextLockInSec)
        put("todayUnlocks", todayUnlocks); put("todayCorrect", todayCorrect)
        put("deviceOwner", deviceOwner); put("accessibility", accessibility)
        put("usageAccess", usageAccess); put("lastError", lastError)
        put("busy", busy); put("lockTaskReady", lockTaskReady)
        // Writes every element of week, however long the array is.
        val w = JSONArray(); week.forEach { w.put(it) }; put("week", w)
    }
    companion object {
        fun fromJson(o: JSONObject?): DeviceStatus {
            // A null object yields an all-default status rather than failing.
            if (o == null) return DeviceStatus()
            val week = IntArray(7)
            // Copies at most seven entries and leaves the rest zero, so [4, 1, 2] becomes [4, 1,
            // 2, 0, 0, 0, 0]; an absent array gives all zeros, and non-numeric entries read as 0.
            o.optJSONArray("week")?.let { a -> for (i in 0 until minOf(7, a.length())) week[i] = a.optInt(i, 0) }
            return DeviceStatus(
                paired = o.optBoolean("paired", false),
                guardOn = o.optBoolean("guardOn", false),
                intervalMin = o.optInt("intervalMin", 15),
                nextLockInSec = o.optInt("nextLockInSec", 0),
                todayUnlocks = o.optInt("todayUnlocks", 0),
                todayCorrect = o.optInt("todayCorrect", 0),
                deviceOwner = o.optBoolean("deviceOwner", false),
                accessibility = o.optBoolean("accessibility", false),
                usageAccess = o.optBoolean("usageAccess", false),
                lastError = o.optString("lastError", ""),
                busy = o.optBoolean("busy", false),
                week = week,
                lockTaskReady = o.optBoolean("lockTaskReady", false),
            )
        }
    }
}
