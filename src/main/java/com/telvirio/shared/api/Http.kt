package com.telvirio.shared.api

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** Thin HttpURLConnection layer. */
internal object Http {
    /**
     * Milliseconds, applied separately to connect and to each read.
     */
    const val DEFAULT_TIMEOUT = 12_000

    /**
     * Perform an HTTP request and return the raw response body. Throws [ApiError]
     * for any non-2xx; throws a network [ApiError] (status 0) on transport failure.
     */
    fun request(
        method: String,
        url: String,
        headers: Map<String, String> = emptyMap(),
        body: ByteArray? = null,
        contentType: String? = null,
        timeoutMs: Int = DEFAULT_TIMEOUT,
    ): ByteArray {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = method
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            conn.instanceFollowRedirects = true
            conn.useCaches = false
            headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
            if (contentType != null) conn.setRequestProperty("Content-Type", contentType)
            if (body != null) {
                conn.doOutput = true
                conn.setFixedLengthStreamingMode(body.size)
                conn.outputStream.use { it.write(body) }
            }
            val status = conn.responseCode
            // For non-2xx statuses the body comes from errorStream, which can be null; an empty
            // array is used then.
            val stream = if (status in 200..299) conn.inputStream else conn.errorStream
            val bytes = stream?.readAll() ?: ByteArray(0)
            if (status !in 200..299) throw toError(status, bytes)
            return bytes
        } catch (e: ApiError) {
            // Rethrown unchanged so the HTTP errors built above are not rewrapped as status-0
            // network errors by the catch below.
            throw e
        } catch (e: Exception) {
            throw ApiError(0, "network", "连不上服务器：${e.message ?: e.javaClass.simpleName}")
        } finally {
            conn?.disconnect()
        }
    }

    /** Sends an optional JSON body and parses the JSON response. Empty body -> empty JSONObject. */
    fun requestText(
        method: String,
        url: String,
        headers: Map<String, String> = emptyMap(),
        json: JSONObject? = null,
        timeoutMs: Int = DEFAULT_TIMEOUT,
    ): JSONObject {
        // With no json, neither a body nor a Content-Type is sent.
        val bytes = json?.toString()?.toByteArray(Charsets.UTF_8)
        val ct = if (bytes != null) "application/json; charset=utf-8" else null
        val raw = request(method, url, headers, bytes, ct, timeoutMs)
        return parseJson(raw)
    }

    fun parseJson(raw: ByteArray): JSONObject {
        if (raw.isEmpty()) return JSONObject()
        // Malformed JSON also yields an empty object, the same result as an empty body.
        return runCatching { JSONObject(String(raw, Charsets.UTF_8)) }.getOrElse { JSONObject() }
    }

    private fun toError(status: Int, raw: ByteArray): ApiError {
        val text = runCatching { String(raw, Charsets.UTF_8) }.getOrDefault("")
        val obj = runCatching { JSONObject(text) }.getOrNull()
        val err = obj?.optJSONObject("error")
        // optString yields "" for a missing "code", so "http_$status" is used only when the body
        // has no "error" object.
        val code = err?.optString("code") ?: "http_$status"
        val msg = err?.optString("message")?.takeIf { it.isNotBlank() } ?: when (status) {
            401 -> "登录已失效，请重新登录"
            403 -> "没有权限"
            404 -> "对象不存在"
            409 -> "操作冲突，请刷新后重试"
            429 -> "操作太频繁，请稍后再试"
            else -> "服务器错误（$status）"
        }
        // retry_after_sec is 0 when absent or when there is no "error" object.
        return ApiError(status, code, msg, err?.optInt("retry_after_sec", 0) ?: 0)
    }

    private fun InputStream.readAll(): ByteArray = BufferedInputStream(this).use { buf ->
        val out = ByteArrayOutputStream(8 * 1024)
        val tmp = ByteArray(8 * 1024)
        while (true) {
            val n = buf.read(tmp)
            if (n <= 0) break
            out.write(tmp, 0, n)
        }
        out.toByteArray()
    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+".
     */
    fun enc(v: String): String = URLEncoder.encode(v, "UTF-8")
}
