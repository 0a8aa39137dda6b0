/*
 * Moshi-mapped scene-config payload; every field is nullable and defaults to null when its JSON
 * key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AgentOrbSceneConfigsDto(
    @Json(name = "version") val version: Long? = null,
    @Json(name = "etag") val etag: String? = null,
    @Json(name = "ttlSec") val ttlSec: Int? = null,
    @Json(name = "scenes") val scenes: List<AgentOrbSceneDto>? = null
)
