/*
 * Models one search hit; id, name and type are required, and every other field defaults to null
 * when omitted.
 */
package com.belleria.feature.msg.ui

data class UnifiedSearchItem(
    val id: String,
    val name: String,
    val type: UnifiedSearchType,
    val subtitle: String? = null,
    val timeLabel: String? = null,
    val conversationId: String? = null,
    val messageId: String? = null,
    val groupId: String? = null,
    val userId: String? = null
)
