/*
 * Describes one skill candidate as it arrives in JSON, with each property tied to its key by @Json
 * so renaming a Kotlin property does not change the wire name. Properties without defaults must be
 * supplied to construct it, while evidences, primaryEvidenceSnippet, sourceLabel and sourceType
 * fall back to null when absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json
import java.time.OffsetDateTime

/**
 * Timestamps here are typed OffsetDateTime, unlike createdAt in SkillEvidenceResponse, which stays
 * a String; evidences nests those SkillEvidenceResponse items.
 */
data class SkillCandidateResponse (
    @Json(name = "candidateID")
    val candidateID: String,
    @Json(name = "acceptedSkillID")
    val acceptedSkillID: String,
    @Json(name = "confidence")
    val confidence: Int,
    @Json(name = "description")
    val description: String,
    @Json(name = "draftContent")
    val draftContent: String,
    @Json(name = "lastReviewedAt")
    val lastReviewedAt: OffsetDateTime,
    @Json(name = "name")
    val name: String,
    @Json(name = "ownerUserID")
    val ownerUserID: String,
    @Json(name = "rejectReason")
    val rejectReason: String,
    @Json(name = "sourceSummary")
    val sourceSummary: String,
    @Json(name = "status")
    val status: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "createdAt")
    val createdAt: OffsetDateTime,
    @Json(name = "updatedAt")
    val updatedAt: OffsetDateTime,
    @Json(name = "evidences")
    val evidences: List<SkillEvidenceResponse>? = null,
    @Json(name = "primaryEvidenceSnippet")
    val primaryEvidenceSnippet: String? = null,
    @Json(name = "sourceLabel")
    val sourceLabel: String? = null,
    @Json(name = "sourceType")
    val sourceType: String? = null
)
