/*
 * Display data for one shortcut row; buildMessageConversationShortcuts creates one row per kind.
 */
package com.belleria.feature.msg.ui.model

data class MessageConversationShortcutUiModel(
    val kind: MessageConversationShortcutKind,
    val title: String,
    val subtitle: String
)
