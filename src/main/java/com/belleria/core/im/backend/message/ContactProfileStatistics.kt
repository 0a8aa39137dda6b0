/*
 * Mutual, following and follower counts for one target member.
 */
package com.belleria.core.im.backend.message

data class ContactProfileStatistics(
    val targetMemberId: Long,
    val mutualCount: Int,
    val followingCount: Int,
    val followerCount: Int
)
