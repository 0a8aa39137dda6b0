/*
 * Mirrors CreateCircleProbeBody: a required Long circle ID plus an optional display name that is
 * null by default.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateCircleProbeRequest(
    @param:Json(name = "targetCircleID")
    val targetCircleID: kotlin.Long,
    @param:Json(name = "targetDisplayName")
    val targetDisplayName: kotlin.String? = null,
)
