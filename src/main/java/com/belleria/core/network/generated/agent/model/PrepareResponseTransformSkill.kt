/*
 * Holds one transform skill entry as read from JSON through Moshi, with each property bound to the
 * key named in its @Json annotation. Because it is a data class, instances compare by value and
 * can be changed only through copy.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The first eight parameters are non-null and have no defaults, so the JSON must supply each of
 * them. The other fifteen are nullable and become null when their key is absent. Timestamps and
 * publishedRevision are Long, while sortOrder is Int.
 */
data class PrepareResponseTransformSkill(
    @Json(name = "displayName") val displayName: String,
    @Json(name = "publishStatus") val publishStatus: String,
    @Json(name = "publishedRevision") val publishedRevision: Long,
    @Json(name = "skillID") val skillID: String,
    @Json(name = "skillName") val skillName: String,
    @Json(name = "sortOrder") val sortOrder: Int,
    @Json(name = "status") val status: String,
    @Json(name = "transformSkillID") val transformSkillID: String,
    @Json(name = "agentBotAvatarURL") val agentBotAvatarURL: String? = null,
    @Json(name = "agentBotName") val agentBotName: String? = null,
    @Json(name = "agentBotOpenimUserID") val agentBotOpenimUserID: String? = null,
    @Json(name = "avatarURL") val avatarURL: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "createdAt") val createdAt: Long? = null,
    @Json(name = "createdBy") val createdBy: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "publishedAt") val publishedAt: Long? = null,
    @Json(name = "publishedBy") val publishedBy: String? = null,
    @Json(name = "runtimePrompt") val runtimePrompt: String? = null,
    @Json(name = "skillContent") val skillContent: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "updatedAt") val updatedAt: Long? = null,
    @Json(name = "updatedBy") val updatedBy: String? = null,
)
