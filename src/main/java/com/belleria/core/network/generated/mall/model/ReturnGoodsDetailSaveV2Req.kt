package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

/** 保存退货明细 Request */
data class ReturnGoodsDetailSaveV2Req(
    @Json(name = "orderRecordId") val orderRecordId: Long,
    @Json(name = "returnCount") val returnCount: BigDecimal,
    @Json(name = "productId") val productId: String? = null
)
