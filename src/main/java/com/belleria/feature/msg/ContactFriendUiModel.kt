/*
 * One contact row: its ids, phone and friend flag, plus ready display strings.
 */
package com.belleria.feature.msg

data class ContactFriendUiModel(
    val memberId: Long,
    val openImUserId: String,
    val name: String,
    val phone: String,
    val isFriend: Boolean,
    val displayName: String,
    val actionLabel: String,
)
