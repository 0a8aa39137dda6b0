package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 更换订单 收货人
 *
 */
data class OrderConsigneeReq(
    @Json(name = "consigneeId")
    val consigneeId: Long,

    @Json(name = "consignee")
    val consignee: String,

    @Json(name = "phone")
    val phone: String,

    @Json(name = "address")
    val address: String,

    @Json(name = "provinceName")
    val provinceName: String? = null,

    @Json(name = "cityName")
    val cityName: String? = null,

    @Json(name = "districtName")
    val districtName: String? = null,

    @Json(name = "provinceCode")
    val provinceCode: String? = null,

    @Json(name = "cityCode")
    val cityCode: String? = null,

    @Json(name = "districtCode")
    val districtCode: String? = null
)
