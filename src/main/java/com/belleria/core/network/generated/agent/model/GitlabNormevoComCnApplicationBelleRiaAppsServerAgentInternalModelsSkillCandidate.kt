/*
 * Maps one skill candidate to and from JSON through Moshi, binding each property to the key in its
 * @Json annotation. No property is nullable or defaulted, so a payload that lacks any key, or
 * sends null for one, fails to decode.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * The three timestamps need an OffsetDateTime adapter, which Moshi lacks by default.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillCandidate(
    @Json(name = "candidateID") val candidateID: String,
    @Json(name = "acceptedSkillID") val acceptedSkillID: String,
    @Json(name = "confidence") val confidence: Int,
    @Json(name = "description") val description: String,
    @Json(name = "draftContent") val draftContent: String,
    @Json(name = "lastReviewedAt") val lastReviewedAt: OffsetDateTime,
    @Json(name = "name") val name: String,
    @Json(name = "ownerUserID") val ownerUserID: String,
    @Json(name = "rejectReason") val rejectReason: String,
    @Json(name = "sourceSummary") val sourceSummary: String,
    @Json(name = "status") val status: String,
    @Json(name = "title") val title: String,
    @Json(name = "createdAt") val createdAt: OffsetDateTime,
    @Json(name = "updatedAt") val updatedAt: OffsetDateTime,
)
