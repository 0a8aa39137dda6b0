/*
 * Three scroll actions the chat list can take after its messages change.
 */
package com.belleria.feature.msg.ui

internal enum class ChatRoomScrollDecision {
    None,
    JumpToBottom,
    AnimateToBottom,
}
