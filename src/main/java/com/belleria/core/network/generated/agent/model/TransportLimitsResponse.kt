/*
 * Holds two byte limits read from a JSON response, and both are required non-null Int values.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class TransportLimitsResponse(
    @Json(name = "maxEncodedFrameBytes")
    val maxEncodedFrameBytes: Int,
    @Json(name = "maxPlainFragmentBytes")
    val maxPlainFragmentBytes: Int
)
