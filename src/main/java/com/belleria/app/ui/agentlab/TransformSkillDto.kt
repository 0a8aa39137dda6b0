/*
 * Holds one transform skill read from JSON with Moshi. Every field has a default, so a missing key
 * gives an empty string or zero instead of failing.
 */
package com.belleria.app.ui.agentlab

import com.squareup.moshi.Json

data class TransformSkillDto(
    @Json(name = "transformSkillID") val transformSkillID: String = "",
    @Json(name = "skillID") val skillID: String = "",
    val skillName: String = "",
    val displayName: String = "",
    val category: String = "",
    @Json(name = "avatarURL") val avatarURL: String = "",
    val summary: String = "",
    val description: String = "",
    val agentBotName: String = "",
    @Json(name = "agentBotAvatarURL") val agentBotAvatarURL: String = "",
    val agentBotOpenimUserID: String = "",
    val sortOrder: Int = 0,
    val status: String = "",
    val publishStatus: String = "",
    val publishedRevision: Long = 0,
)
