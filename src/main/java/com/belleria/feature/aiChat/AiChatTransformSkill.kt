/*
 * Holds one transform skill as an immutable value; every field except transformSkillId defaults to
 * empty text or zero, so partial data still builds an instance.
 */
package com.belleria.feature.aiChat

/**
 * Equality uses all fifteen properties, so records sharing transformSkillId but differing in
 * publishedRevision are unequal.
 */
data class AiChatTransformSkill(
    val transformSkillId: String,
    val skillId: String = "",
    val skillName: String = "",
    val displayName: String = "",
    val category: String = "",
    val avatarUrl: String = "",
    val summary: String = "",
    val description: String = "",
    val agentBotName: String = "",
    val agentBotAvatarUrl: String = "",
    val agentBotOpenimUserID: String = "",
    val sortOrder: Int = 0,
    val status: String = "",
    val publishStatus: String = "",
    val publishedRevision: Long = 0
)
