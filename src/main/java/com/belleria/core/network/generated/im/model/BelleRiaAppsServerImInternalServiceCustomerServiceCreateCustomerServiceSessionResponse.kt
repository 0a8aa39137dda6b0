/*
 * Maps the reply to creating a customer service session, where each property takes the JSON key
 * named in its Json annotation and the peer is described by its user, member and OpenIM IDs, name
 * and avatar.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * The first eleven properties are non-null with no default, while the last four are nullable and
 * default to null when not supplied.
 */
data class BelleRiaAppsServerImInternalServiceCustomerServiceCreateCustomerServiceSessionResponse(
    @Json(name = "bizSceneCode") val bizSceneCode: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode,
    @Json(name = "bizSessionType") val bizSessionType: BelleRiaAppsServerImInternalConstantsEnumsBizSessionType,
    @Json(name = "consumerOpenIMUserID") val consumerOpenIMUserID: String,
    @Json(name = "conversationID") val conversationID: String,
    @Json(name = "peerAvatar") val peerAvatar: String,
    @Json(name = "peerDisplayName") val peerDisplayName: String,
    @Json(name = "peerMemberId") val peerMemberId: String,
    @Json(name = "peerOpenIMUserID") val peerOpenIMUserID: String,
    @Json(name = "peerUserId") val peerUserId: String,
    @Json(name = "sceneType") val sceneType: String,
    @Json(name = "serviceSessionID") val serviceSessionID: String,
    @Json(name = "conversationType") val conversationType: String? = null,
    @Json(name = "groupID") val groupID: String? = null,
    @Json(name = "transferReason") val transferReason: String? = null,
    @Json(name = "transferred") val transferred: Boolean? = null
)
