/*
 * Holds one matched group from a search, read by Moshi from the JSON keys named in each @Json
 * annotation; conversationID, faceURL and hostBotUserID are optional and default to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceSearchGroupHit(
    @Json(name = "groupID")
    val groupID: kotlin.String,
    @Json(name = "groupName")
    val groupName: kotlin.String,
    @Json(name = "scope")
    val scope: kotlin.String,
    @Json(name = "conversationID")
    val conversationID: kotlin.String? = null,
    @Json(name = "faceURL")
    val faceURL: kotlin.String? = null,
    @Json(name = "hostBotUserID")
    val hostBotUserID: kotlin.String? = null,
)
