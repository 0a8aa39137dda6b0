/*
 * Carries one agentFeedTopLine string, empty when the response leaves it out.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgentFeedTopLineResponse(
    @Json(name = "agentFeedTopLine") val agentFeedTopLine: String = ""
)
