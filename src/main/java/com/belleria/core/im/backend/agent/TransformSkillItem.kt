/*
 * One transform skill entry, covering its skill identity, display text, linked agent bot, ordering
 * and publish state.
 */
package com.belleria.core.im.backend.agent

/**
 * Only transformSkillID is required; every other field falls back to an empty string or zero.
 */
data class TransformSkillItem(
    val transformSkillID: String,
    val skillID: String = "",
    val skillName: String = "",
    val displayName: String = "",
    val category: String = "",
    val avatarURL: String = "",
    val summary: String = "",
    val description: String = "",
    val agentBotName: String = "",
    val agentBotAvatarURL: String = "",
    val agentBotOpenimUserID: String = "",
    val sortOrder: Int = 0,
    val status: String = "",
    val publishStatus: String = "",
    val publishedRevision: Long = 0L,
)
