/*
 * Carries the orb presentation style as a raw string, which is null when the key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AgentOrbPresentationDto(
    @Json(name = "style") val style: String? = null,
)
