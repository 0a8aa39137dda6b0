/*
 * Moshi-mapped request asking for a skill review of signals, keyed by owner member and request ID.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only ownerMemberID and requestID are required; occurredAt is a plain string rather than a parsed
 * timestamp.
 */
data class SignalSkillReviewRequest(
    @Json(name = "ownerMemberID") val ownerMemberID: String,
    @Json(name = "requestID") val requestID: String,
    @Json(name = "contentSnippet") val contentSnippet: String? = null,
    @Json(name = "occurredAt") val occurredAt: String? = null,
    @Json(name = "signalAtomIDs") val signalAtomIDs: List<String>? = null,
    @Json(name = "signalIDs") val signalIDs: List<String>? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "title") val title: String? = null
)
