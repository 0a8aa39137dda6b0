package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * 商家收益流水条目
 */
data class AppEarningsStatementItemResp(
    @Json(name = "detailId")
    val detailId: Long? = null,
    @Json(name = "orderNo")
    val orderNo: String? = null,
    @Json(name = "productName")
    val productName: String? = null,
    @Json(name = "sellerNetIncome")
    val sellerNetIncome: BigDecimal? = null,
    @Json(name = "platformServiceFee")
    val platformServiceFee: BigDecimal? = null,
    @Json(name = "tradeTime")
    val tradeTime: OffsetDateTime? = null
)
