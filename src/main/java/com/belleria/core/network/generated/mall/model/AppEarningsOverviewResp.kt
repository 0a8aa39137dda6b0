package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 商家收益概览
 */
data class AppEarningsOverviewResp(
    @Json(name = "withdrawableAmount")
    val withdrawableAmount: BigDecimal? = null,
    @Json(name = "pendingSettlementAmount")
    val pendingSettlementAmount: BigDecimal? = null,
    @Json(name = "cumulativeEarnings")
    val cumulativeEarnings: BigDecimal? = null,
    @Json(name = "settlementCycleDesc")
    val settlementCycleDesc: String? = null
)
