package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/** 发送系统通知结果。 */
data class BelleRiaAppsServerImInternalServiceNoticesSendSystemNotificationResult(
    @Json(name = "eventID") val eventID: String? = null,
    @Json(name = "noticeID") val noticeID: String? = null,
    @Json(name = "openimUserID") val openimUserID: String? = null,
    @Json(name = "pushedClientIDs") val pushedClientIDs: List<String>? = null,
)
