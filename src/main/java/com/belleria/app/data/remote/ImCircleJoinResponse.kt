/*
 * Holds the reply to a circle join call, with group identifiers, a conversation ID and a joined
 * flag, each null when absent.
 */
package com.belleria.app.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImCircleJoinResponse(
    @Json(name = "managedGroupID") val managedGroupID: String? = null,
    @Json(name = "groupID") val groupID: String? = null,
    @Json(name = "conversationID") val conversationID: String? = null,
    @Json(name = "joined") val joined: Boolean? = null,
)
