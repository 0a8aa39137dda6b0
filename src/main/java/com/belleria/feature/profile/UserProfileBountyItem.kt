/*
 * Data holder for one bounty on a profile: poster identity, amount, status, timestamps, and an
 * optional selected answer ID.
 */
package com.belleria.feature.profile

data class UserProfileBountyItem(
    val bountyId: Long,
    val memberId: String,
    val displayName: String,
    val avatarUrl: String,
    val locationDisplayName: String,
    val description: String,
    val amountJiaozi: Int,
    val status: String,
    val expiresAt: Long,
    val createdAt: Long,
    val selectedAnswerId: Long?,
    val accepted: Boolean,
)
