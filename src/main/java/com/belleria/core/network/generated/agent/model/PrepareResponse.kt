/*
 * Response body whose five fields without defaults must appear in the JSON for Moshi's Kotlin
 * adapters to parse it, while avatarURL, displayName and transformSkill fall back to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PrepareResponse(
    @Json(name = "agentBotOpenimUserID") val agentBotOpenimUserID: String,
    @Json(name = "agentImUserID") val agentImUserID: String,
    @Json(name = "conversationID") val conversationID: String,
    @Json(name = "isReady") val isReady: Boolean,
    @Json(name = "transformSkillID") val transformSkillID: String,
    @Json(name = "avatarURL") val avatarURL: String? = null,
    @Json(name = "displayName") val displayName: String? = null,
    @Json(name = "transformSkill") val transformSkill: PrepareResponseTransformSkill? = null,
)
