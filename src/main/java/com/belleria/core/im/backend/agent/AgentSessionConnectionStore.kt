/*
 * Holds one realtime session connection, taken from the latest wakeup response, and lets callers
 * read it or wait for it for a conversation. Each update call replaces the held value. A response
 * with a blank conversation id, no connection or incomplete connection fields stores null, which
 * drops any earlier good connection. Readers return only connections that pass isUsable.
 */
package com.belleria.core.im.backend.agent

import java.time.Instant

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal object AgentSessionConnectionStore {
    /** Realtime connection taken from the most recent wakeup response. */
    private val realtime = MutableStateFlow<AgentRealtimeSessionConnection?>(null)

    fun update(response: WakeupResponse) {
        val connection = response.agentRealtimeConnection
        val conversationId = response.conversationID?.trim().orEmpty()
        realtime.value = if (connection != null && conversationId.isNotEmpty()) {
            // Text that Instant.parse rejects becomes null, and then the whole connection is
            // discarded.
            val expiresAt = runCatching { Instant.parse(connection.expiresAt) }.getOrNull()
            if (
                connection.agentRealtimeSessionID.isNotBlank() &&
                connection.endpoint.isNotBlank() &&
                connection.bearerToken.isNotBlank() &&
                expiresAt != null
            ) {
                AgentRealtimeSessionConnection(
                    conversationID = conversationId,
                    agentRealtimeSessionID = connection.agentRealtimeSessionID,
                    endpoint = connection.endpoint,
                    bearerToken = connection.bearerToken,
                    expiresAt = expiresAt,
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Compares against the trimmed id stored by update, so a caller's id with surrounding spaces
     * never matches.
     */
    fun current(conversationID: String): AgentRealtimeSessionConnection? =
        realtime.value?.takeIf { it.conversationID == conversationID && it.isUsable() }

    /** 不限定会话，返回最新的可用连接。 */
    fun latest(): AgentRealtimeSessionConnection? =
        realtime.value?.takeIf { it.isUsable() }

    /**
     * StateFlow hands the current value to the collector first, so a connection that is already
     * usable returns at once. Otherwise this suspends until update stores a matching usable one,
     * or withTimeout throws TimeoutCancellationException after timeoutMs.
     */
    suspend fun await(
        conversationID: String,
        timeoutMs: Long,
    ): AgentRealtimeSessionConnection = withTimeout(timeoutMs) {
        realtime
            .filterNotNull()
            .first { it.conversationID == conversationID && it.isUsable() }
    }

    fun clear() {
        realtime.value = null
    }
}
