/*
 * Tells which of the two conversation shortcuts a MessageConversationShortcutUiModel represents.
 */
package com.belleria.feature.msg.ui.model

enum class MessageConversationShortcutKind {
    FRIENDS,
    JOINED_GROUPS
}
