package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Admin activate request: points the section's ACTIVE pointer at the given revision.
 */
data class AdminActivateRequest(
    @Json(name = "sectionKey") val sectionKey: String,
    @Json(name = "revisionID") val revisionID: String
)
