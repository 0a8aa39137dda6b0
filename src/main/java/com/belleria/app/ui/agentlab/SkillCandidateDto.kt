/*
 * Carries one skill candidate as plain data: review status, confidence, source details and a list
 * of evidence items, read from JSON through Moshi.
 */
package com.belleria.app.ui.agentlab

import com.squareup.moshi.Json

/**
 * Only monetizationDirection is nullable and defaults to null; every other property defaults to an
 * empty string, zero or an empty list.
 */
data class SkillCandidateDto(
    val candidateID: String = "",
    val ownerUserID: String = "",
    val name: String = "",
    val title: String = "",
    val description: String = "",
    val status: String = "",
    val confidence: Int = 0,
    val sourceSummary: String = "",
    val sourceType: String = "",
    val sourceLabel: String = "",
    val primaryEvidenceSnippet: String = "",
    val evidences: List<SkillEvidenceDto> = emptyList(),
    @Json(name = "monetizationDirection") val monetizationDirection: String? = null,
    val draftContent: String = "",
    val rejectReason: String = "",
    val acceptedSkillID: String = "",
    val lastReviewedAt: String = ""
)
