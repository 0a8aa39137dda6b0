/*
 * Moshi maps this JSON request body, which names a provider to drain.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * providerID is required, while reason is optional and defaults to null.
 */
data class PostDrainProviderRequest(
    @Json(name = "providerID")
    val providerID: String,
    @Json(name = "reason")
    val reason: String? = null,
)
