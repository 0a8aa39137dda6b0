/*
 * Request body for waking a bot, mapped to and from JSON by Moshi; each @Json key equals its
 * property name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so callers set only what applies by named
 * arguments; coordinates are Double and transformSkillId is Long.
 */
data class WakeupBotV1Request(
    @param:Json(name = "conversationID")
    val conversationID: String? = null,
    @param:Json(name = "endpoint")
    val endpoint: String? = null,
    @param:Json(name = "groupID")
    val groupID: String? = null,
    @param:Json(name = "groupScope")
    val groupScope: String? = null,
    @param:Json(name = "hostBotUserID")
    val hostBotUserID: String? = null,
    @param:Json(name = "latitude")
    val latitude: Double? = null,
    @param:Json(name = "longitude")
    val longitude: Double? = null,
    @param:Json(name = "ownerMemberID")
    val ownerMemberID: String? = null,
    @param:Json(name = "source")
    val source: String? = null,
    @param:Json(name = "transformSkillId")
    val transformSkillId: Long? = null,
    @param:Json(name = "transport")
    val transport: String? = null
)
