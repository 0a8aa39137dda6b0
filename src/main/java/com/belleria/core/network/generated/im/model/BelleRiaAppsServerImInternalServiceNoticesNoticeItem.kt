package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/** 通知项。 */
data class BelleRiaAppsServerImInternalServiceNoticesNoticeItem(
    @Json(name = "content") val content: String,
    @Json(name = "createdAt") val createdAt: Long,
    @Json(name = "isRead") val isRead: Boolean,
    @Json(name = "noticeID") val noticeID: String,
    @Json(name = "noticeType") val noticeType: String,
    @Json(name = "title") val title: String,
    @Json(name = "bizPayload") val bizPayload: String? = null,
    @Json(name = "isNeedPush") val isNeedPush: Boolean? = null,
    @Json(name = "isPushed") val isPushed: Boolean? = null,
    @Json(name = "noticeCategory") val noticeCategory: String? = null,
    @Json(name = "totalCount") val totalCount: Int? = null,
    @Json(name = "unreadCount") val unreadCount: Int? = null,
)
