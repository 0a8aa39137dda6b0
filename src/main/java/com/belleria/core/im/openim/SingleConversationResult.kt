/*
 * Resolved single-chat conversation id with its optional display name.
 */
package com.belleria.core.im.openim

data class SingleConversationResult(
    val conversationId: String,
    val showName: String?
)
