package com.belleria.feature.msg.ui

/**
 * 悬赏列表展示模型。
 */
data class ChatAttachmentBountyItem(
    val bountyId: String,
    val title: String,
    val amountJiaozi: Int,
    val locationDisplayName: String,
    val status: String,
    val createdAt: Long,
    val displayName: String = "",
    val avatarUrl: String? = null,
    val selectedAnswerId: String? = null,
    val accepted: Boolean = false,
)
