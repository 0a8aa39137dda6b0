/*
 * Response body with a single required ok flag, read from key "ok".
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PreferredNameResponse(
    @Json(name = "ok") val ok: Boolean,
)
