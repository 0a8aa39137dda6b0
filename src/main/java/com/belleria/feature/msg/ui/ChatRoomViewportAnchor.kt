/*
 * Saved top-of-list position, restored when the chat room is re-entered.
 */
package com.belleria.feature.msg.ui

internal data class ChatRoomViewportAnchor(
    val firstVisibleMessageId: String?,
    val firstVisibleIndex: Int,
    val firstVisibleOffset: Int,
)
