/*
 * Moshi-mapped advice payload: @Json binds each property to the JSON key of the same name, and all
 * five are non-null with no default values.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class AdviceResult(
    @Json(name = "advice") val advice: String,
    @Json(name = "baselineStatus") val baselineStatus: String,
    @Json(name = "safetyActions") val safetyActions: List<String>,
    @Json(name = "schemaVersion") val schemaVersion: String,
    @Json(name = "summary") val summary: String,
)
