/*
 * Holds the question subjects, either a list installed from elsewhere or one parsed once from the
 * bundled questions.json asset, and serves counts, lookups and random picks from it. Every other
 * method goes through subjects(), so the first call parses the asset and later calls reuse the
 * cached list. installRemote and useLocal replace or clear that cache, so after useLocal the next
 * call rereads the asset. buildRound fills a round with retry questions first, then with a smooth
 * weighted round-robin over banks that changes the caller's score map.
 */
package com.telvirio.shared.data

import android.content.Context
import org.json.JSONObject

object QuizBank {

    private var remote: List<Subject>? = null
    private var cache: List<Subject>? = null

    fun installRemote(list: List<Subject>) {
        // An empty list is ignored, so the current source stays in use.
        if (list.isEmpty()) return
        remote = list
        cache = list
    }
    fun useLocal() {
        remote = null
        cache = null
    }
    fun isRemote(): Boolean = remote != null

    /** 解析 bank（远端已设置则用远端，否则读 assets） */
    fun subjects(context: Context): List<Subject> {
        // The installed remote list is also stored here, so while it is set the asset is never
        // read.
        cache?.let { return it }
        val text = context.assets.open("questions.json")
            .bufferedReader().use { it.readText() }
        val root = JSONObject(text)
        val arr = root.getJSONArray("subjects")
        val out = ArrayList<Subject>()
        for (i in 0 until arr.length()) {
            val s = arr.getJSONObject(i)
            val sid = s.getString("id")
            val sname = s.getString("name")
            val qs = ArrayList<Question>()
            val qa = s.getJSONArray("questions")
            for (j in 0 until qa.length()) {
                val q = qa.getJSONObject(j)
                val opts = ArrayList<String>()
                val oa = q.getJSONArray("options")
                for (k in 0 until oa.length()) opts.add(oa.getString(k))
                qs.add(
                    Question(
                        id = q.optString("id").ifBlank { "$sid-${j + 1}" },
                        subjectId = sid,
                        subjectName = sname,
                        stem = q.getString("stem"),
                        options = opts,
                        answer = q.getInt("answer"),
                        explain = q.optString("explain", "")
                    )
                )
            }
            out.add(
                Subject(
                    id = sid,
                    name = sname,
                    letter = s.optString("letter", sname.take(1)),
                    desc = s.optString("desc", ""),
                    questions = qs
                )
            )
        }
        cache = out
        return out
    }

    /**
     * An unknown subject id gives 0.
     */
    fun countOf(context: Context, subjectId: String): Int =
        subjects(context).firstOrNull { it.id == subjectId }?.questions?.size ?: 0

    fun totalCount(context: Context): Int = subjects(context).sumOf { it.questions.size }

    /**
     * 抽题：交错 + 平滑加权。
     * scores 由调用方持有，本方法会修改其中的累积分值。
     */
    fun buildRound(
        context: Context,
        config: AppConfig,
        count: Int,
        recent: Set<String>,
        scores: MutableMap<String, Double>
    ): List<Question> {
        val all = subjects(context)
        val subjects = all.associateBy { it.id }
        // Only banks that are enabled, have a positive ratio and exist in the data take part. If
        // none qualify the round is empty, even when retry questions exist.
        val ids = config.enabledBanks.filter { (config.ratios[it] ?: 0) > 0 && subjects.containsKey(it) }
        if (ids.isEmpty()) return emptyList()

        val questions = ArrayList<Question>(count)
        val usedIds = HashSet<String>()

        // 1. 复习题池优先
        for (subject in all) {
            if (questions.size >= count) break
            // Retry questions only need their bank enabled, not a positive ratio, and are taken in
            // list order until count is reached.
            if (!config.enabledBanks.contains(subject.id)) continue
            for (q in subject.questions) {
                if (questions.size >= count) break
                if (q.retry && !usedIds.contains(q.id)) {
                    questions.add(q); usedIds.add(q.id)
                }
            }
        }

        // 2. 加权轮询。用 dead 标记某 bank 用尽，把它从本轮候选里剔除
        val dead = HashSet<String>()
        var safetyLoop = 0
        // Stops when the round is full, every bank is exhausted, or after 200 passes.
        while (questions.size < count && dead.size < ids.size && safetyLoop < 200) {
            safetyLoop++
            val candidates = ids.filter { it !in dead }
            if (candidates.isEmpty()) break

            // a) 本轮每个 bank 加 weight
            var tot = 0.0
            for (id in candidates) {
                val w = (config.ratios[id] ?: 0).toDouble()
                tot += w
                scores[id] = (scores[id] ?: 0.0) + w
            }
            // b) 选 score 最大者
            val pick = candidates.maxByOrNull { scores[it] ?: 0.0 } ?: break
            // c) 扣 tot
            scores[pick] = (scores[pick] ?: 0.0) - tot

            val subject = subjects[pick] ?: break
            // 优先不在 recent 中的；实在没有再退回到本轮未用过的题
            val notRecent = subject.questions.filter { it.id !in recent && it.id !in usedIds }
            // Recent questions are used only when every unused question is recent. If all were
            // used, the list is empty.
            val withFallback = notRecent.ifEmpty { subject.questions.filter { it.id !in usedIds } }
            val picked = withFallback.randomOrNull()
            if (picked == null) {
                // A dead bank is dropped from candidates, so its score stops changing and the
                // others split the turns by weight.
                dead.add(pick)        // 这个 bank 已无可选题，后面循环时跳过
                continue
            }
            questions.add(picked)
            usedIds.add(picked.id)
        }
        return questions
    }

    /**
     * Searches subjects in order and returns the first match, so a duplicate id later in the list
     * is never found.
     */
    fun findById(context: Context, id: String): Question? =
        subjects(context).asSequence().flatMap { it.questions.asSequence() }.firstOrNull { it.id == id }

    fun pickFromSubject(
        context: Context,
        subjectId: String,
        exclude: Set<String>,
        recent: Set<String> = emptySet()
    ): Question? {
        val sub = subjects(context).firstOrNull { it.id == subjectId } ?: return null
        // 第一优先：既不在 exclude、也不在 recent 中的题
        val fresh = sub.questions.filter { it.id !in exclude && it.id !in recent }
        if (fresh.isNotEmpty()) return fresh.random()
        // 第二优先：至少不在 exclude 中（recent 里有的也能接受）
        val loose = sub.questions.filter { it.id !in exclude }
        // Returns null only when every question is excluded.
        return loose.randomOrNull()
    }
}
