/*
 * Wraps a single profile display row, read from the JSON key "row".
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetDigitalProfileDisplayResponse(
    @Json(name = "row") val row: GetDigitalProfileDisplayResponseRow
)
