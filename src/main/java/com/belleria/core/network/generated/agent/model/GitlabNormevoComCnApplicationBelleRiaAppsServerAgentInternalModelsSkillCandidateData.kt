/*
 * Carries the same JSON-bound fields as the skill candidate model except candidateID, createdAt
 * and updatedAt, with the same rule that every key must be present and non-null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Here only lastReviewedAt needs an OffsetDateTime adapter to decode.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalModelsSkillCandidateData(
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
)
