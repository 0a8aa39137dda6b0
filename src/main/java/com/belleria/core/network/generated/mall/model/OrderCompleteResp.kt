/*
 * Holds a response that Moshi maps from JSON, with every field nullable and defaulting to null;
 * payAmount is a BigDecimal so decimal amounts stay exact instead of being rounded as binary
 * floating point.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import java.math.BigDecimal

data class OrderCompleteResp(
    @Json(name = "orderIds")
    val orderIds: List<Long>? = null,

    @Json(name = "paymentRequired")
    val paymentRequired: Boolean? = null,

    @Json(name = "fundMode")
    val fundMode: Int? = null,

    @Json(name = "batchNo")
    val batchNo: Int? = null,

    @Json(name = "payAmount")
    val payAmount: BigDecimal? = null
)
