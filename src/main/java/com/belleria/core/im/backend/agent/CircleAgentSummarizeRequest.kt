/*
 * Summarize request body; only conversationId is required, and the other two fields default to
 * null.
 */
package com.belleria.core.im.backend.agent

data class CircleAgentSummarizeRequest(
    val conversationId: String,
    val managedGroupId: Long? = null,
    val hostBotUserID: String? = null,
)
