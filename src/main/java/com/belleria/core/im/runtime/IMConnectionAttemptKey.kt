/*
 * Identifies one connection attempt by user, token, environment and base URL, compared by value.
 */
package com.belleria.core.im.runtime

internal data class IMConnectionAttemptKey(
    val authUserID: Long?,
    val authToken: String?,
    val environment: String,
    val baseURL: String
)
