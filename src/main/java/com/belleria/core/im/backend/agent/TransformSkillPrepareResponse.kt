/*
 * Moshi model of the prepare reply, which nests the skill itself as a TransformSkillResponse.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

/**
 * Every field is nullable with a null default, so keys absent from the JSON decode as null.
 */
data class TransformSkillPrepareResponse(
    @Json(name = "transformSkillID") val transformSkillID: String? = null,
    @Json(name = "conversationID") val conversationID: String? = null,
    val agentImUserID: String? = null,
    val agentBotOpenimUserID: String? = null,
    val isReady: Boolean? = null,
    val transformSkill: TransformSkillResponse? = null
)
