/*
 * Moshi-mapped reply to a tool update, holding a non-nullable ok flag and a list of updated field
 * names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostToolUpdateResponse(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "updatedFields") val updatedFields: List<String>,
)
