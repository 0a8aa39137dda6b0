/*
 * Maps a revoke reply's single status field as a free-form string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RevokeResponse(
    @Json(name = "status")
    val status: String,
)
