/*
 * Declares the same JSON keys, types and defaults as CreateActivityProbeBody, so one payload fits
 * either class.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateActivityProbeRequest(
    @Json(name = "targetActivityID")
    val targetActivityID: Long,
    @Json(name = "targetDisplayName")
    val targetDisplayName: String? = null,
)
