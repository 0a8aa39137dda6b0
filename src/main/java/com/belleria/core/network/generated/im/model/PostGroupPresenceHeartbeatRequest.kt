/*
 * Moshi-mapped JSON body with two optional strings that default to null, so a caller can set
 * either, both or neither.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostGroupPresenceHeartbeatRequest(
    @Json(name = "poiID") val poiID: String? = null,
    @Json(name = "presenceStatus") val presenceStatus: String? = null,
)
