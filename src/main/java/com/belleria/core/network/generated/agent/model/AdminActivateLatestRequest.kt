package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Admin activate latest request: moves the section's ACTIVE pointer to its newest revision.
 */
data class AdminActivateLatestRequest(
    @Json(name = "sectionKey") val sectionKey: String
)
