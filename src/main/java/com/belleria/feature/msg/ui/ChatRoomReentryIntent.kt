/*
 * Whether a reopened chat room restores its scroll position or shows the latest messages.
 */
package com.belleria.feature.msg.ui

enum class ChatRoomReentryIntent {
    RestorePosition,
    JumpToLatest,
}
