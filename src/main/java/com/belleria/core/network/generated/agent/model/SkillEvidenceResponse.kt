/*
 * Holds one evidence entry from SkillCandidateResponse.evidences; @Json pins the wire keys, and
 * only createdAt and note may be missing, defaulting to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * createdAt is kept as the raw String rather than parsed into a date-time type.
 */
data class SkillEvidenceResponse (
    @Json(name = "evidenceID")
    val evidenceID: String,
    @Json(name = "snippet")
    val snippet: String,
    @Json(name = "sourceLabel")
    val sourceLabel: String,
    @Json(name = "sourceRef")
    val sourceRef: String,
    @Json(name = "sourceType")
    val sourceType: String,
    @Json(name = "weightTenths")
    val weightTenths: Int,
    @Json(name = "createdAt")
    val createdAt: String? = null,
    @Json(name = "note")
    val note: String? = null
)
