package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 会话偏好配置
 */
data class PatchConversationSessionConfigBody(
  @Json(name = "draftContent") val draftContent: String? = null,
  @Json(name = "isDeleted") val isDeleted: Boolean? = null,
  @Json(name = "lastReadSeqOverride") val lastReadSeqOverride: Long? = null,
  @Json(name = "notifyMuted") val notifyMuted: Boolean? = null,
  @Json(name = "pinned") val pinned: Boolean? = null,
)
