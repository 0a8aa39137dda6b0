/*
 * Maps one JSON citation object with Moshi, and all four of its string fields are required and
 * non-null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class Citation(
    @Json(name = "chunkId") val chunkId: String,
    @Json(name = "claim") val claim: String,
    @Json(name = "location") val location: String,
    @Json(name = "sourceQuote") val sourceQuote: String,
)
