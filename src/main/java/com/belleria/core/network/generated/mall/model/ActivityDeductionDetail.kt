package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 活动抵扣明细
 */
data class ActivityDeductionDetail(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "deductionAmount")
    val deductionAmount: BigDecimal? = null
)
