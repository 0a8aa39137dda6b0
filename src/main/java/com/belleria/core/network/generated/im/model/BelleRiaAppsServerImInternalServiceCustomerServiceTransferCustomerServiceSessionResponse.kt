/*
 * Holds the reply to a customer-service session transfer as Moshi reads it from JSON. It carries
 * the current and previous conversation IDs, the peer's user IDs, name and avatar, and the
 * transferred flag with its reason.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceCustomerServiceTransferCustomerServiceSessionResponse(
    @Json(name = "bizSceneCode") val bizSceneCode: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode,
    @Json(name = "bizSessionType") val bizSessionType: BelleRiaAppsServerImInternalConstantsEnumsBizSessionType,
    @Json(name = "consumerOpenIMUserID") val consumerOpenIMUserID: String,
    @Json(name = "conversationID") val conversationID: String,
    @Json(name = "peerAvatar") val peerAvatar: String,
    @Json(name = "peerDisplayName") val peerDisplayName: String,
    @Json(name = "peerMemberId") val peerMemberId: String,
    @Json(name = "peerOpenIMUserID") val peerOpenIMUserID: String,
    @Json(name = "peerUserId") val peerUserId: String,
    @Json(name = "previousConversationID") val previousConversationID: String,
    @Json(name = "reason") val reason: String,
    @Json(name = "sceneType") val sceneType: String,
    @Json(name = "serviceSessionID") val serviceSessionID: String,
    @Json(name = "transferred") val transferred: Boolean,
    @Json(name = "conversationType") val conversationType: String? = null,
    @Json(name = "groupID") val groupID: String? = null,
)
