/*
 * Holds a bot wakeup request as a JSON object mapped by Moshi, whose keys match the property
 * names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Shares most fields with WakeupBodyV1 but adds close and memberID and has no endpoint or
 * transformSkillId; every property is nullable with a null default, so callers set only the fields
 * they need.
 */
data class WakeupBotRequest(
    @Json(name = "close")
    val close: Boolean? = null,
    @Json(name = "conversationID")
    val conversationID: String? = null,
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
    @Json(name = "memberID")
    val memberID: String? = null,
    @Json(name = "ownerMemberID")
    val ownerMemberID: String? = null,
    @Json(name = "source")
    val source: String? = null,
    @Json(name = "transport")
    val transport: String? = null,
)
