/*
 * Holds a member profile decoded through Moshi's @Json names. Every field is nullable and defaults
 * to null, except the two show-on-profile flags, which have no default and must be supplied to
 * build an instance.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * A null here means the value was omitted, so a null likeCount, following or followers is not the
 * same as zero. signalStatusCounts keeps whatever string keys arrive.
 */
data class SenseNetProfileDto(
    @Json(name = "memberId") val memberId: String? = null,
    @Json(name = "memberIdKind") val memberIdKind: String? = null,
    @Json(name = "nickname") val nickname: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "bio") val bio: String? = null,
    @Json(name = "likeCount") val likeCount: Int? = null,
    @Json(name = "following") val following: Int? = null,
    @Json(name = "followers") val followers: Int? = null,
    @Json(name = "isFollowed") val isFollowed: Boolean? = null,
    @Json(name = "signalStatusCounts") val signalStatusCounts: Map<String, Int>? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "introduction") val introduction: String? = null,
    @Json(name = "showActivitiesOnProfile") val showActivitiesOnProfile: Boolean,
    @Json(name = "showCirclesOnProfile") val showCirclesOnProfile: Boolean,
)
