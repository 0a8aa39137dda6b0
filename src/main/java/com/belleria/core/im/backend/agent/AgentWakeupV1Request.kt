/*
 * Wakeup request body with JSON keys set by @Json; every field is optional and defaults to null.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

data class AgentWakeupV1Request(
    @Json(name = "source") val source: String? = null,
    @Json(name = "latitude") val latitude: Double? = null,
    @Json(name = "longitude") val longitude: Double? = null,
    @Json(name = "mode") val mode: String? = null,
)
