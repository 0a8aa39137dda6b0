/*
 * Holds a JSON reply of candidate strings mapped by Moshi, where every field other than candidates
 * is optional and defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Each property name matches its JSON key exactly.
 */
data class ChatReplyCandidatesResponse(
    @Json(name = "candidates") val candidates: List<String>,
    @Json(name = "cooldownRemainingSeconds") val cooldownRemainingSeconds: Int? = null,
    @Json(name = "deliveryPolicy") val deliveryPolicy: String? = null,
    @Json(name = "interactionMode") val interactionMode: String? = null,
    @Json(name = "partial") val partial: Boolean? = null,
    @Json(name = "status") val status: String? = null,
)
