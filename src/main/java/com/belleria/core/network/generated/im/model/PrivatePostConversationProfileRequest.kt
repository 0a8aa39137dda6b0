/*
 * Moshi-mapped request body for posting a conversation profile; each @Json name sets the JSON key.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Only conversationType is required; the six other fields default to null, which Moshi omits
 * unless nulls are serialized.
 */
data class PrivatePostConversationProfileRequest(
        @Json(name = "conversationType") val conversationType: BelleRiaAppsServerImInternalConstantsEnumsConversationType,
        @Json(name = "avatar") val avatar: String? = null,
        @Json(name = "bizSceneCode") val bizSceneCode: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode? = null,
        @Json(name = "bizTargetID") val bizTargetID: String? = null,
        @Json(name = "conversationID") val conversationID: String? = null,
        @Json(name = "sceneType") val sceneType: String? = null,
        @Json(name = "title") val title: String? = null
)
