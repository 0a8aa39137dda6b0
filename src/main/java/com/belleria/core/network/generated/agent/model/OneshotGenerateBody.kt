/*
 * Moshi serialises a one-shot generation request in which only the prompt is required and every
 * other field defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The payload map holds values of any type under string keys.
 */
data class OneshotGenerateBody(

    @Json(name = "prompt")
    val prompt: String,

    @Json(name = "maxTokens")
    val maxTokens: Int? = null,

    @Json(name = "model")
    val model: String? = null,

    @Json(name = "payload")
    val payload: Map<String, Any>? = null,

    @Json(name = "scene")
    val scene: String? = null,

    @Json(name = "systemHint")
    val systemHint: String? = null,

    @Json(name = "temperature")
    val temperature: Double? = null
)
