/*
 * Bundles the endpoint, session token and client and app identity for one conversation's realtime
 * connection.
 */
package com.belleria.app.interaction.realtime

data class InteractionRealtimeConnectRequest(
    val endpoint: String,
    val sessionToken: String,
    val clientInstanceId: String,
    val conversationId: String,
    val appVersion: String,
    val buildNumber: Long,
)
