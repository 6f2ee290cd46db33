package com.telvirio.shared.api

/** A failed request: HTTP status (0 for a network failure), the server's code and message. */
class ApiError(
    val status: Int,
    val code: String,
    override val message: String,
    val retryAfterSec: Int = 0,
) : Exception(message)
