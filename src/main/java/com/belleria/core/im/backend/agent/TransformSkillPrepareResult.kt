/*
 * Prepare outcome with required IDs; the bot user ID defaults to an empty string and isReady to
 * false.
 */
package com.belleria.core.im.backend.agent

data class TransformSkillPrepareResult(
    val transformSkillID: String,
    val conversationID: String,
    val agentImUserID: String,
    val agentBotOpenimUserID: String = "",
    val isReady: Boolean = false,
    val transformSkill: TransformSkillItem? = null
)
