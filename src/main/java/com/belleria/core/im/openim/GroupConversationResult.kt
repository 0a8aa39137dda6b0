/*
 * Holds a group conversation's ID and an optional display name, which may be null.
 */
package com.belleria.core.im.openim

data class GroupConversationResult(
    val conversationId: String,
    val showName: String?,
)
