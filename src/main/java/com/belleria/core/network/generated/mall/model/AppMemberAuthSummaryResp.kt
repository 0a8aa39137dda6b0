package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 会员认证概况
 */
data class AppMemberAuthSummaryResp(
    @Json(name = "realNameVerified")
    val realNameVerified: Boolean? = null
)
