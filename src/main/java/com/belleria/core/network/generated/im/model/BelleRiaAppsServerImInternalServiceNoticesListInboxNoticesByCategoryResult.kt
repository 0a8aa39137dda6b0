package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 按分类分页的收件箱通知。
 */
data class BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult(
    @Json(name = "total") val total: Int,
    @Json(name = "notices") val notices: List<BelleRiaAppsServerImInternalServiceNoticesNoticeItem>,
)
