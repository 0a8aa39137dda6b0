/*
 * Moshi-mapped description of one scene, with nested presentation and action lists; every field is
 * nullable and defaults to null, so callers must handle absent keys.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AgentOrbSceneDto(
    @Json(name = "sceneId") val sceneId: String? = null,
    @Json(name = "platform") val platform: String? = null,
    @Json(name = "enabled") val enabled: Boolean? = null,
    @Json(name = "version") val version: Long? = null,
    @Json(name = "ttlSec") val ttlSec: Int? = null,
    @Json(name = "presentation") val presentation: AgentOrbPresentationDto? = null,
    @Json(name = "actions") val actions: List<AgentOrbActionDto>? = null
)
