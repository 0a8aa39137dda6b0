/*
 * One invite entry, with phone, time and status kept as raw strings.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class InviteRecordDto(
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "time") val time: String? = null,
    @Json(name = "status") val status: String? = null
)
