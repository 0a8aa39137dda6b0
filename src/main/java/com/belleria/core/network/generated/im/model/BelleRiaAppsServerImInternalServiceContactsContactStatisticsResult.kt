package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 关注/粉丝统计结果
 *
 * @param targetMemberID
 * @param followingCount
 * @param followerCount
 * @param mutualCount
 */

data class BelleRiaAppsServerImInternalServiceContactsContactStatisticsResult(

    @Json(name = "followerCount")
    val followerCount: Int,

    @Json(name = "followingCount")
    val followingCount: Int,

    @Json(name = "mutualCount")
    val mutualCount: Int,

    @Json(name = "targetMemberID")
    val targetMemberID: Long
)
