/*
 * Holds one matched message, located by its conversationID, sendTime and seq; only content may be
 * null, and it defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceSearchMessageHit(
    @Json(name = "conversationID")
    val conversationID: kotlin.String,
    @Json(name = "sendTime")
    val sendTime: kotlin.Long,
    @Json(name = "seq")
    val seq: kotlin.Long,
    @Json(name = "content")
    val content: kotlin.String? = null,
)
