/*
 * Groups one batch of messages with their sequence bounds and an end flag.
 */
package com.belleria.core.im.backend.message

data class ConversationMessagesPage(
    val messages: List<ConversationMessageItem>,
    val maxSeq: Long,
    val minSeq: Long,
    val isEnd: Boolean
)
