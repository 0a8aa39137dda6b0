/*
 * Message count and edge ids, compared across updates to tell appends from prepends.
 */
package com.belleria.feature.msg.ui

internal data class ChatRoomScrollSnapshot(
    val messageCount: Int,
    val firstMessageId: String?,
    val lastMessageId: String?,
)
