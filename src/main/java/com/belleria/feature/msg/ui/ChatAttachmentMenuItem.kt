package com.belleria.feature.msg.ui

/**
 * One attachment menu row.
 *
 * @param label Visible action label.
 * @param enabled Whether the action is currently enabled.
 */
data class ChatAttachmentMenuItem(
    val action: ChatAttachmentAction,
    val label: String,
    val enabled: Boolean,
)
