package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 未读通知总数。
 */
data class BelleRiaAppsServerImInternalServiceNoticesGetUnreadTotalResult(
    @Json(name = "total") val total: Int,
)
