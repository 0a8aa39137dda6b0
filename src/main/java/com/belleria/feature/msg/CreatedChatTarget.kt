/*
 * Describes a chat to open after creation; the defaults describe a plain one-to-one chat.
 */
package com.belleria.feature.msg

data class CreatedChatTarget(
    val targetId: String,
    val title: String,
    val groupId: String? = null,
    val isGroup: Boolean = false,
    val hostBotUserID: String? = null,
    val conversationId: String? = null,
    val isCircleGroup: Boolean = false
)
