/*
 * Maps a required Long targetActivityID and an optional, null-by-default targetDisplayName to
 * same-named JSON keys via Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateActivityProbeBody(
    @Json(name = "targetActivityID")
    val targetActivityID: Long,
    @Json(name = "targetDisplayName")
    val targetDisplayName: String? = null,
)
