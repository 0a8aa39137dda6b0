/*
 * Holds one conversation message as Moshi maps it from JSON: the six non-null fields declare no
 * defaults, while clientMsgID and ex are nullable and default to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceConversationMessageItem(
    @Json(name = "content") val content: String,
    @Json(name = "contentType") val contentType: Int,
    @Json(name = "recvID") val recvID: String,
    @Json(name = "sendID") val sendID: String,
    @Json(name = "sendTime") val sendTime: Long,
    @Json(name = "seq") val seq: Long,
    @Json(name = "clientMsgID") val clientMsgID: String? = null,
    @Json(name = "ex") val ex: String? = null
)
