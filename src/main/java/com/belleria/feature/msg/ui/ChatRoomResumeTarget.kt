/*
 * Where a chat room scrolls on resume: nowhere, to a given viewport anchor, or to the bottom.
 */
package com.belleria.feature.msg.ui

internal sealed interface ChatRoomResumeTarget {
    data object None : ChatRoomResumeTarget
    data class RestorePosition(val anchor: ChatRoomViewportAnchor) : ChatRoomResumeTarget
    data object JumpToBottom : ChatRoomResumeTarget
}
