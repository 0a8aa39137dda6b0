/*
 * A sender's id, province, city, area, street address, name and phone, mapped field by field to
 * JSON keys of the same names by Moshi. Every field is required and non-null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class SenderInfoReq(
    @Json(name = "sendId") val sendId: Long,
    @Json(name = "sendProvince") val sendProvince: String,
    @Json(name = "sendCity") val sendCity: String,
    @Json(name = "sendArea") val sendArea: String,
    @Json(name = "sendSpecificAddress") val sendSpecificAddress: String,
    @Json(name = "sendUserName") val sendUserName: String,
    @Json(name = "sendUserTel") val sendUserTel: String
)
