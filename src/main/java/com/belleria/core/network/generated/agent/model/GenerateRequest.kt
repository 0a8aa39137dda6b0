/*
 * Describes a generation request body for Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only prompt is required; other fields default to null, and payload takes a free-form map of
 * nullable values.
 */
data class GenerateRequest(
    @Json(name = "prompt")
    val prompt: String,
    @Json(name = "maxTokens")
    val maxTokens: Int? = null,
    @Json(name = "model")
    val model: String? = null,
    @Json(name = "payload")
    val payload: Map<String, Any?>? = null,
    @Json(name = "scene")
    val scene: String? = null,
    @Json(name = "systemHint")
    val systemHint: String? = null,
    @Json(name = "temperature")
    val temperature: Double? = null
)
