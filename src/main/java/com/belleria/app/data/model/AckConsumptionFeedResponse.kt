/*
 * Holds one boolean acknowledgment flag that defaults to false when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AckConsumptionFeedResponse(
    @Json(name = "ok") val ok: Boolean = false
)
