/*
 * Carries a profile's follow counts, follow state and messaging fields; mutualCount defaults to
 * zero.
 */
package com.belleria.feature.profile

data class UserProfileSocialSummary(
    val followerCount: Int,
    val followingCount: Int,
    val mutualCount: Int = 0,
    val isFollowed: Boolean,
    val openImUserId: String,
    val canMessage: Boolean,
)
