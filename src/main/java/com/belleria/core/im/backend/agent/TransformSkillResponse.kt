/*
 * Moshi model of one transform skill as the backend sends it, covering identity, display text, bot
 * details, ordering and publish state.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

data class TransformSkillResponse(
    @Json(name = "transformSkillID") val transformSkillID: String? = null,
    @Json(name = "skillID") val skillID: String? = null,
    val skillName: String? = null,
    val displayName: String? = null,
    val category: String? = null,
    @Json(name = "avatarURL") val avatarURL: String? = null,
    val summary: String? = null,
    val description: String? = null,
    val agentBotName: String? = null,
    @Json(name = "agentBotAvatarURL") val agentBotAvatarURL: String? = null,
    val agentBotOpenimUserID: String? = null,
    val sortOrder: Int? = null,
    val status: String? = null,
    val publishStatus: String? = null,
    val publishedRevision: Long? = null
)
