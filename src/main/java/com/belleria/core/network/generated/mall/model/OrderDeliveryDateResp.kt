package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * OrderDeliveryDateResp
 *
 * @param appointmentDay  预约日不能加今天提货日
 * @param deliveryTime  按time提货
 * @param days  按days提货
 */
data class OrderDeliveryDateResp(
    @Json(name = "appointmentDay") val appointmentDay: Boolean? = null,
    @Json(name = "deliveryTime") val deliveryTime: Boolean? = null,
    @Json(name = "days") val days: Int? = null,
    @Json(name = "paramList") val paramList: List<DeliveryTimeResp>? = null
)
