/*
 * Identifies a conversation by agent instance and conversation id; equality compares both.
 */
package com.belleria.feature.sidecar.domain

data class SidecarConversationKey(
    val agentInstanceId: String,
    val conversationId: String,
)
