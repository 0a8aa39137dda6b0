/*
 * Moshi request body: a required payload plus an optional model name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GenerateBody(
    @Json(name = "payload")
    val payload: GenerateBodyPayload,
    @Json(name = "model")
    val model: String? = null,
)
