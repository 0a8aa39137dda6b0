/*
 * Models an ASR message with a required type, an optional payload and optional message text.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AsrMessage(
    @Json(name = "type")    val type: String,
    @Json(name = "payload") val payload: AsrPayload? = null,
    @Json(name = "message") val message: String? = null
)
