/*
 * Describes a target member for the contacts service: whether messages can be sent, follower,
 * following and mutual counts, the relation type and optional profile details. Each property is
 * mapped from a JSON key through @Json.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * The three deprecated flags are still non-null Booleans with no default, so the JSON must keep
 * supplying them to decode. canSendMessage is the flag that is not deprecated. avatar, name and
 * sendBlockReasonMessage default to null when absent.
 */
data class BelleRiaAppsServerImInternalServiceContactsMemberSummaryResult(
    @Deprecated(
        "This property is deprecated."
    )
    @Json(name = "canChatContinuously") val canChatContinuously: Boolean,
    @Deprecated(
        "This property is deprecated."
    )
    @Json(name = "canDm") val canDm: Boolean,
    @Deprecated(
        "This property is deprecated."
    )
    @Json(name = "canSendFirstMessage") val canSendFirstMessage: Boolean,
    @Json(name = "canSendMessage") val canSendMessage: Boolean,
    @Json(name = "followerCount") val followerCount: Int,
    @Json(name = "followingCount") val followingCount: Int,
    @Json(name = "isFollowed") val isFollowed: Boolean,
    @Json(name = "mutualCount") val mutualCount: Int,
    @Json(name = "openImUserId") val openImUserId: String,
    @Json(name = "relationType") val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
    @Json(name = "targetMemberID") val targetMemberID: Long,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "sendBlockReasonMessage") val sendBlockReasonMessage: String? = null
)
