/*
 * Tests for Http against an in-process JDK HttpServer on a loopback port. /echo sends back the
 * request body and Content-Type as JSON, /busy answers 429 with a structured error, and any other
 * path answers 404 with no body. The tests check how requests go out and how replies and failures
 * become ApiError fields.
 */
package com.telvirio.shared.api

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.net.InetSocketAddress

class HttpTest {
    /**
     * Port 0 lets the system pick a free port, and base reads the chosen one back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val (status, body) = when (ex.requestURI.path) {
                "/echo" -> 200 to JSONObject().put("got", String(ex.requestBody.readBytes()))
                    .put("type", ex.requestHeaders.getFirst("Content-Type")).toString()
                "/busy" -> 429 to """{"error":{"code":"slow_down","message":"歇一会","retry_after_sec":30}}"""
                else -> 404 to ""
            }
            val bytes = body.toByteArray()
            // For sendResponseHeaders, -1 means no body follows and 0 would mean a chunked body,
            // so an empty reply must pass -1.
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    /**
     * The short timeout keeps the refused-connection case from stalling the run.
     */
    private fun fail(url: String) = assertThrows(ApiError::class.java) { Http.request("GET", url, timeoutMs = 2000) }

    @Test
    fun jsonBodyGoesOutAndTheReplyIsParsed() {
        val reply = Http.requestText("POST", "$base/echo", json = JSONObject().put("a", 1))
        assertEquals("{\"a\":1}", reply.getString("got"))
        assertEquals("application/json; charset=utf-8", reply.getString("type"))
    }

    @Test
    fun errorRepliesCarryTheServersWordsOrTheStatusOwn() {
        val busy = fail("$base/busy")
        assertEquals(listOf(429, "slow_down", "歇一会", 30), listOf(busy.status, busy.code, busy.message, busy.retryAfterSec))
        val missing = fail("$base/none")
        // The 404 has no body, so code and message come from the status alone: http_404 and a
        // fixed message, with retryAfterSec 0.
        assertEquals(listOf(404, "http_404", "对象不存在", 0), listOf(missing.status, missing.code, missing.message, missing.retryAfterSec))
    }

    @Test
    fun refusedConnectionIsANetworkError() {
        // Stopping the server before the request makes the connection fail, and that failure must
        // surface as status 0 with code network.
        server.stop(0)
        val e = fail("$base/echo")
        assertEquals(listOf(0, "network"), listOf(e.status, e.code))
    }
}
