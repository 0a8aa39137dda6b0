/*
 * Wraps an optional AgentFeedTopLineResponse under a data key, null when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgentFeedTopLineEnvelope(
    @Json(name = "data") val data: AgentFeedTopLineResponse? = null
)
