/*
 * Request body that Moshi serializes to create a passenger, where surname, name and certificateNo
 * are required and certificateType falls back to its default code.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CreatePassengerBody(
    @Json(name = "surname") val surname: String,
    @Json(name = "name") val name: String,
    @Json(name = "certificateType") val certificateType: String = "NI",
    @Json(name = "certificateNo") val certificateNo: String,
    @Json(name = "validityPeriod") val validityPeriod: String? = null,
    @Json(name = "mobile") val mobile: String? = null,
)
