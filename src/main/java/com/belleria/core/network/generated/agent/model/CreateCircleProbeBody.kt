/*
 * Targets a circle by its Long ID; targetDisplayName is optional and is null when not passed.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateCircleProbeBody(
    @param:Json(name = "targetCircleID")
    val targetCircleID: kotlin.Long,
    @param:Json(name = "targetDisplayName")
    val targetDisplayName: kotlin.String? = null,
)
