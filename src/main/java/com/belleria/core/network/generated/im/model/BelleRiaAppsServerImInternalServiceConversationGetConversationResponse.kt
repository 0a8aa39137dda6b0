/*
 * Holds one conversation as read from JSON through Moshi, with each property bound to the key
 * named in its @Json annotation. The first eight properties are non-null and have no defaults,
 * while the remaining eleven are nullable.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Required parameters come first, so a Kotlin caller can leave out any of the nullable ones, which
 * all default to null. The fields maxSeq, minSeq and lastReadSeqOverride are Long values.
 */
data class BelleRiaAppsServerImInternalServiceConversationGetConversationResponse(
  @Json(name = "conversationID") val conversationID: String,
  @Json(name = "conversationType") val conversationType: BelleRiaAppsServerImInternalConstantsEnumsConversationType,
  @Json(name = "isPinned") val isPinned: Boolean,
  @Json(name = "isTopOverride") val isTopOverride: Boolean,
  @Json(name = "lastReadSeqOverride") val lastReadSeqOverride: Long,
  @Json(name = "maxSeq") val maxSeq: Long,
  @Json(name = "minSeq") val minSeq: Long,
  @Json(name = "muteOverride") val muteOverride: Boolean,
  @Json(name = "avatar") val avatar: String? = null,
  @Json(name = "bizSceneCode") val bizSceneCode: BelleRiaAppsServerImInternalConstantsEnumsBizSceneCode? = null,
  @Json(name = "bizTargetID") val bizTargetID: String? = null,
  @Json(name = "closedReason") val closedReason: String? = null,
  @Json(name = "draftContent") val draftContent: String? = null,
  @Json(name = "groupID") val groupID: String? = null,
  @Json(name = "sceneType") val sceneType: String? = null,
  @Json(name = "serviceSessionID") val serviceSessionID: String? = null,
  @Json(name = "serviceSessionStatus") val serviceSessionStatus: String? = null,
  @Json(name = "title") val title: String? = null,
  @Json(name = "userID") val userID: String? = null,
)
