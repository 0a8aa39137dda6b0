/*
 * Decides whether a realtime refresh may be requested: the factory turns blank tokens into null,
 * and only a non-blank token makes requests allowed.
 */
package com.belleria.core.im.runtime

class AgentRealtimeRefreshReadiness private constructor(
    val authenticated: Boolean,
    val openImConnected: Boolean,
    val bootstrapAvailable: Boolean,
    val memberIdAvailable: Boolean,
    private val authToken: String?
) {
    /**
     * The connection, bootstrap and member-id flags are carried along but do not change this
     * answer.
     */
    fun canRequest(): Boolean = authenticated

    fun requestToken(): String? = authToken

    companion object {
        fun from(
            authToken: String?,
            openImConnected: Boolean,
            bootstrapAvailable: Boolean,
            memberIdAvailable: Boolean
        ): AgentRealtimeRefreshReadiness {
            // A whitespace-only token becomes null, so authenticated is false and requestToken()
            // returns null.
            val token = authToken?.takeIf { it.isNotBlank() }
            return AgentRealtimeRefreshReadiness(
                authenticated = token != null,
                openImConnected = openImConnected,
                bootstrapAvailable = bootstrapAvailable,
                memberIdAvailable = memberIdAvailable,
                authToken = token
            )
        }
    }
}
