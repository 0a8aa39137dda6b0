/*
 * Holds the JSON body of a wakeup call for Moshi, with each property bound by its Json annotation
 * to a key of the same name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All eleven properties are nullable and default to null, so an instance can be built from any
 * subset of them and an absent key leaves its property null; coordinates are Doubles and
 * transformSkillId is a Long.
 */
data class WakeupBodyV1(
    @Json(name = "conversationID")
    val conversationID: String? = null,
    @Json(name = "endpoint")
    val endpoint: String? = null,
    @Json(name = "groupID")
    val groupID: String? = null,
    @Json(name = "groupScope")
    val groupScope: String? = null,
    @Json(name = "hostBotUserID")
    val hostBotUserID: String? = null,
    @Json(name = "latitude")
    val latitude: Double? = null,
    @Json(name = "longitude")
    val longitude: Double? = null,
    @Json(name = "ownerMemberID")
    val ownerMemberID: String? = null,
    @Json(name = "source")
    val source: String? = null,
    @Json(name = "transformSkillId")
    val transformSkillId: Long? = null,
    @Json(name = "transport")
    val transport: String? = null,
)
