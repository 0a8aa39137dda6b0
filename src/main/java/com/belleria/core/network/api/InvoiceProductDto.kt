package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 票据通讯（开票详情）— 商品明细项 */
data class InvoiceProductDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "quantity") val quantity: Int? = null,
    @Json(name = "price") val price: Any? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "logo") val logo: String? = null,
)
