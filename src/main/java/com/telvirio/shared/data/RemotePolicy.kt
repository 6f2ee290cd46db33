/*
 * Turns a server bootstrap JSON into app settings and a question bank. apply sums each bank's
 * percent per subject code from subjectCodeOf and only then overwrites the clamped fields of the
 * given AppConfig; it returns null without touching cfg when no bank yields a code. toSubjects
 * maps each bank id to a code the same way, then groups questions by bank_id into one Subject per
 * code, in first-question order. SUBJECT_NAMES serves both paths for code lookup and display
 * names.
 */
package com.telvirio.shared.data

import java.time.Instant

import org.json.JSONArray
import org.json.JSONObject

/**
 * 解析服务端 bootstrap 中的 policy/questions。
 *
 * 题库：服务端的 banks（按 id 映射到科目 code）+ questions（按 bank_id 分组）
 * 转成 [Subject]/[Question]。
 */
object RemotePolicy {

    /** 科目中文名（代码/标题 → 显示名） */
    val SUBJECT_NAMES: Map<String, String> = mapOf(
        "math" to "数学", "chinese" to "语文", "english" to "英语",
        "physics" to "物理", "chemistry" to "化学", "biology" to "生物",
        "history" to "历史", "geography" to "地理", "geo" to "地理",
        "politics" to "道德与法治", "science" to "科学", "music" to "音乐",
        "sports" to "体育", "art" to "美术", "puzzle" to "益智",
        "fun_history" to "趣味历史", "science_fun" to "科学常识",
        "safety" to "安全教育", "coding" to "编程启蒙"
    )

    /**
     * Resolves a bank in this order: subject_code (geo folded into geography), then code if it is
     * a SUBJECT_NAMES key, then a title match; an empty result means no subject.
     */
    private fun subjectCodeOf(b: JSONObject): String {
        // 优先显式字段
        b.optString("subject_code").takeIf { it.isNotBlank() }?.let {
            return if (it == "geo") "geography" else it
        }
        val code = b.optString("code")
        // 形如科目 code 且能映射中文名 → 视为 code；否则按标题匹配
        if (code.isNotBlank() && SUBJECT_NAMES.containsKey(code)) return code
        return codeFromTitle(b.optString("title"))
    }

    /** 应用远端 policy：改写并返回 cfg；没有有效 banks 时返回 null。 */
    fun apply(cfg: AppConfig, policy: JSONObject?): AppConfig? {
        if (policy == null) return null
        val banksArr = policy.optJSONArray("banks") ?: return null
        if (banksArr.length() == 0) return null
        // Percents of banks sharing a code are added, e.g. two math banks at 30 and 20 give
        // math=50; a code is enabled if any of its banks has a positive percent.
        val ratios = LinkedHashMap<String, Int>()
        val enabled = LinkedHashSet<String>()
        for (i in 0 until banksArr.length()) {
            val b = banksArr.optJSONObject(i) ?: continue
            val code = subjectCodeOf(b)
            val pct = b.optInt("percent", 0)
            if (code.isBlank()) continue
            ratios[code] = (ratios[code] ?: 0) + pct
            if (pct > 0) enabled.add(code)
        }
        // Every write to cfg comes after this check, so a policy with no resolvable bank leaves
        // cfg unchanged.
        if (ratios.isEmpty()) return null
        // A missing key keeps the current cfg value, and the result is clamped either way, e.g.
        // interval_min 300 becomes 180 and question_count 0 becomes 1.
        cfg.intervalMin = policy.optInt("interval_min", cfg.intervalMin).coerceIn(1, 180)
        cfg.questionCount = policy.optInt("question_count", cfg.questionCount).coerceIn(1, 5)
        cfg.allowAppend = policy.optInt("extra_on_wrong", cfg.allowAppend).coerceIn(0, 3)
        cfg.pauseMedia = policy.optBoolean("pause_media", cfg.pauseMedia)
        cfg.stackUnfinished = policy.optBoolean("stack_unfinished", cfg.stackUnfinished)
        cfg.ratios = ratios
        cfg.enabledBanks = enabled
        // 解析 pause_until（ISO8601，空或非法为 0）
        val pu = policy.optString("pause_until", "")
        cfg.pauseUntil = parseIso(pu)
        cfg.policyVersion = policy.optInt("version", cfg.policyVersion)
        // normalize runs after every field above is written.
        cfg.normalize()
        return cfg
    }

    /** 把 bootstrap 的 banks+questions 转成 [Subject] 列表。 */
    fun toSubjects(bootstrap: JSONObject): List<Subject> {
        val policy = bootstrap.optJSONObject("policy") ?: return emptyList()
        val banks = policy.optJSONArray("banks") ?: return emptyList()
        val codeByBankId = HashMap<String, String>()
        val titleByCode = HashMap<String, String>()
        for (i in 0 until banks.length()) {
            val b = banks.optJSONObject(i) ?: continue
            val code = subjectCodeOf(b)
            // In both maps, the last bank with a given id or code wins.
            codeByBankId[b.optString("id")] = code
            titleByCode[code] = b.optString("title")
        }
        val qs = bootstrap.optJSONArray("questions") ?: return emptyList()
        val bySubject = LinkedHashMap<String, MutableList<Question>>()
        for (i in 0 until qs.length()) {
            val q = qs.optJSONObject(i) ?: continue
            val code = codeByBankId[q.optString("bank_id")] ?: continue
            val opts = ArrayList<String>()
            val optArr = q.optJSONArray("options")
            if (optArr != null) for (k in 0 until optArr.length()) opts.add(optArr.optString(k))
            // Questions with fewer than two options are dropped, so a subject is built only if at
            // least one of its questions has two or more.
            if (opts.size < 2) continue
            bySubject.getOrPut(code) { ArrayList() }.add(
                Question(
                    q.optString("id"),
                    code,
                    SUBJECT_NAMES[code] ?: code,
                    q.optString("stem"),
                    opts,
                    answerIndexOf(q),
                    q.optString("explanation", ""),
                    q.optBoolean("retry", false)
                )
            )
        }
        // The name prefers the Chinese name, then the bank title. The letter is the first
        // character of the Chinese name or code, e.g. math gives 数.
        return bySubject.map { (code, list) ->
            Subject(
                id = code,
                name = SUBJECT_NAMES[code] ?: titleByCode[code] ?: code,
                letter = (SUBJECT_NAMES[code] ?: code).take(1),
                desc = titleByCode[code] ?: "",
                questions = list
            )
        }
    }

    /** answer 可能是 {index: n}/{value: n} 对象、数字、数字字符串或数组（取首项）。 */
    private fun answerIndexOf(q: JSONObject): Int {
        val a = q.opt("answer")
        // An object answer uses index if present, else value, else 0. A trimmed numeric string
        // parses, e.g. " 2 " gives 2. An array uses its first item, e.g. [3,1] gives 3. Any other
        // type gives 0.
        if (a is JSONObject) return if (a.has("index")) a.optInt("index", 0) else a.optInt("value", 0)
        if (a is Int) return a
        // Non-Int numbers are truncated, e.g. 2.9 gives 2.
        if (a is Number) return a.toInt()
        if (a is String) return a.trim().toIntOrNull() ?: 0
        if (a is JSONArray) return a.optInt(0, 0)
        return 0
    }

    /** 按标题中文名反查 subject code（标题含"数学"→math 等）。 */
    private fun codeFromTitle(title: String): String {
        if (title.isBlank()) return ""
        // The longest contained name wins, e.g. 趣味历史 before 历史; among equal names the first in
        // declaration order, e.g. a title containing 地理 maps to geography, not geo.
        SUBJECT_NAMES.entries.filter { title.contains(it.value) }.maxByOrNull { it.value.length }?.let { return it.key }
        return ""
    }

    /** 解析 ISO8601 时间戳为毫秒；非法/空返回 0（即无暂停）。 */
    fun parseIso(s: String): Long {
        if (s.isBlank()) return 0L
        return try { Instant.parse(s).toEpochMilli() } catch (_: Throwable) { 0L }
    }
}
