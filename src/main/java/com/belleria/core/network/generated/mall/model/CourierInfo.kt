package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 快递信息
 *
 * @param courierCode 快递code
 * @param courierName 快递名称
 * @param courierTel 快递电话
 */
data class CourierInfo(
    @Json(name = "courierCode") val courierCode: String? = null,
    @Json(name = "courierName") val courierName: String? = null,
    @Json(name = "courierTel") val courierTel: String? = null
)
