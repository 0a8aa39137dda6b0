/*
 * Maps a skill transform response from JSON into an immutable value object through Moshi. Each
 * property is bound to its wire field by the name in its Json annotation, so a Kotlin property can
 * be renamed without changing the JSON format.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * The first eight properties are non-nullable and have no default, so a payload missing any of
 * them cannot become an instance. Every later property defaults to null and may be left out. The
 * Long timestamps are stored as received, with no unit conversion here.
 */
data class TransformSkillResponse(
    @param:Json(name = "displayName") val displayName: String,
    @param:Json(name = "publishStatus") val publishStatus: String,
    @param:Json(name = "publishedRevision") val publishedRevision: Long,
    @param:Json(name = "skillID") val skillID: String,
    @param:Json(name = "skillName") val skillName: String,
    @param:Json(name = "sortOrder") val sortOrder: Int,
    @param:Json(name = "status") val status: String,
    @param:Json(name = "transformSkillID") val transformSkillID: String,
    @param:Json(name = "agentBotAvatarURL") val agentBotAvatarURL: String? = null,
    @param:Json(name = "agentBotName") val agentBotName: String? = null,
    @param:Json(name = "agentBotOpenimUserID") val agentBotOpenimUserID: String? = null,
    @param:Json(name = "avatarURL") val avatarURL: String? = null,
    @param:Json(name = "category") val category: String? = null,
    @param:Json(name = "createdAt") val createdAt: Long? = null,
    @param:Json(name = "createdBy") val createdBy: String? = null,
    @param:Json(name = "description") val description: String? = null,
    @param:Json(name = "publishedAt") val publishedAt: Long? = null,
    @param:Json(name = "publishedBy") val publishedBy: String? = null,
    @param:Json(name = "runtimePrompt") val runtimePrompt: String? = null,
    @param:Json(name = "skillContent") val skillContent: String? = null,
    @param:Json(name = "summary") val summary: String? = null,
    @param:Json(name = "updatedAt") val updatedAt: Long? = null,
    @param:Json(name = "updatedBy") val updatedBy: String? = null
)
