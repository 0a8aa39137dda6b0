/*
 * Moshi model holding proName, proImage and proCnt, each null when the key is missing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class MsgKeyParamsDto(
    @Json(name = "proName") val proName: String? = null,
    @Json(name = "proImage") val proImage: String? = null,
    @Json(name = "proCnt") val proCnt: Int? = null,
)
