/*
 * Moshi-mapped JSON body carrying conversation, group, member, location and transport fields,
 * every one optional.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so a caller sets only what it needs. Latitude and longitude are
 * separate nullable doubles, so one can be set without the other. Whether null fields are written
 * or dropped depends on the Moshi configuration.
 */
data class WakeupBody(

    @Json(name = "close")
    val close: kotlin.Boolean? = null,

    @Json(name = "conversationID")
    val conversationID: kotlin.String? = null,

    @Json(name = "groupID")
    val groupID: kotlin.String? = null,

    @Json(name = "groupScope")
    val groupScope: kotlin.String? = null,

    @Json(name = "hostBotUserID")
    val hostBotUserID: kotlin.String? = null,

    @Json(name = "latitude")
    val latitude: kotlin.Double? = null,

    @Json(name = "longitude")
    val longitude: kotlin.Double? = null,

    @Json(name = "memberID")
    val memberID: kotlin.String? = null,

    @Json(name = "ownerMemberID")
    val ownerMemberID: kotlin.String? = null,

    @Json(name = "source")
    val source: kotlin.String? = null,

    @Json(name = "transport")
    val transport: kotlin.String? = null
)
