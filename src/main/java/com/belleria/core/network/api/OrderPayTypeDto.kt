/*
 * Describes one payment option as Moshi reads it; each of the four fields stays null when its key
 * is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class OrderPayTypeDto(
    @Json(name = "payType") val payType: Int? = null,
    @Json(name = "payChannel") val payChannel: Int? = null,
    @Json(name = "payChannelName") val payChannelName: String? = null,
    @Json(name = "fundMode") val fundMode: Int? = null,
)
