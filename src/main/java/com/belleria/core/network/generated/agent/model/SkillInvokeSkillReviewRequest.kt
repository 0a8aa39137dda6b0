/*
 * Holds a skill review request body for Moshi; each Json annotation pins the wire key, so renaming
 * a Kotlin property leaves the JSON unchanged.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only ownerMemberID and requestID must be supplied; every other field defaults to null.
 */
data class SkillInvokeSkillReviewRequest(
        @Json(name = "ownerMemberID")
        val ownerMemberID: String,
        @Json(name = "requestID")
        val requestID: String,
        @Json(name = "auditID")
        val auditID: String? = null,
        @Json(name = "contentSnippet")
        val contentSnippet: String? = null,
        @Json(name = "skillName")
        val skillName: String? = null,
        @Json(name = "summary")
        val summary: String? = null,
        @Json(name = "title")
        val title: String? = null,
        @Json(name = "toolName")
        val toolName: String? = null,
)
