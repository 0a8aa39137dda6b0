/*
 * Pure helpers for the chat room: pick a scroll action by comparing list snapshots, settle an
 * outgoing message's sent time, and choose where to land on re-entry.
 */
package com.belleria.feature.msg.ui

internal fun resolveChatRoomScrollDecision(
    previous: ChatRoomScrollSnapshot,
    current: ChatRoomScrollSnapshot,
    hasPlacedInitialViewport: Boolean,
): ChatRoomScrollDecision {
    if (current.messageCount <= 0) {
        return ChatRoomScrollDecision.None
    }
    if (!hasPlacedInitialViewport) {
        return ChatRoomScrollDecision.JumpToBottom
    }

    // Growth with the same first id and a new last id counts as an append, e.g. ids a..c becoming
    // a..d.
    val appendedAtTail = current.messageCount > previous.messageCount &&
        current.firstMessageId == previous.firstMessageId &&
        current.lastMessageId != previous.lastMessageId
    val prependedAtHead = current.messageCount > previous.messageCount &&
        current.firstMessageId != previous.firstMessageId &&
        current.lastMessageId == previous.lastMessageId

    return when {
        // History loaded above gets no scroll.
        prependedAtHead -> ChatRoomScrollDecision.None
        appendedAtTail -> ChatRoomScrollDecision.AnimateToBottom
        else -> ChatRoomScrollDecision.None
    }
}

internal fun resolveOutgoingConfirmedSentAt(
    optimisticSentAt: Long,
    serverSendTime: Long?,
): Long {
    // A null or non-positive server time keeps the optimistic time; otherwise the later of the two
    // wins, e.g. 1000 and 900 give 1000.
    return maxOf(optimisticSentAt, serverSendTime?.takeIf { it > 0 } ?: return optimisticSentAt)
}

internal fun resolveChatRoomResumeTarget(
    pendingIntent: ChatRoomReentryIntent?,
    anchor: ChatRoomViewportAnchor?,
): ChatRoomResumeTarget {
    return when (pendingIntent) {
        null -> ChatRoomResumeTarget.None

        ChatRoomReentryIntent.JumpToLatest -> ChatRoomResumeTarget.JumpToBottom

        ChatRoomReentryIntent.RestorePosition -> {
            anchor?.let { ChatRoomResumeTarget.RestorePosition(it) } ?: ChatRoomResumeTarget.JumpToBottom
        }
    }
}
