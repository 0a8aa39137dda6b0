/*
 * Maps each signal status key to its count; null when the key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetSignalStatusCountsDto(
    @Json(name = "signalStatusCounts") val signalStatusCounts: Map<String, Int>? = null
)
