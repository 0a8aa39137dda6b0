/*
 * Maps a JSON reply carrying an ok flag, a persona string and an optional conversation profile.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GetDigitalAgentContextResponse(
    @Json(name = "ok") val ok: Boolean,
    @Json(name = "persona") val persona: String,
    @Json(name = "conversationProfile") val conversationProfile: String? = null
)
