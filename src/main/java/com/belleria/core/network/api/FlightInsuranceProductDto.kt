package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 保险订单中的单个保险产品信息。
 */
data class FlightInsuranceProductDto(
    @Json(name = "thirdOrderId")
    val thirdOrderId: String? = null,
    @Json(name = "productCode")
    val productCode: String? = null,
    @Json(name = "unitPrice")
    val unitPrice: Any? = null,
    @Json(name = "buyCount")
    val buyCount: Int? = null,
    @Json(name = "productName")
    val productName: String? = null,
    @Json(name = "InsuranceCompany")
    val insuranceCompany: String? = null,
    @Json(name = "limitCount")
    val limitCount: Int? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "electronicUrl")
    val electronicUrl: String? = null,
)
