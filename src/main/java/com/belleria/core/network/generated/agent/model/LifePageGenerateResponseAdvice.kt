/*
 * Moshi maps a JSON advice object onto these five non-null fields, with the safety actions
 * arriving as a plain list of strings.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class LifePageGenerateResponseAdvice(

    @Json(name = "advice")
    val advice: String,

    @Json(name = "baselineStatus")
    val baselineStatus: String,

    @Json(name = "safetyActions")
    val safetyActions: List<String>,

    @Json(name = "schemaVersion")
    val schemaVersion: String,

    @Json(name = "summary")
    val summary: String
)
