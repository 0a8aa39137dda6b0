/*
 * Moshi-mapped request holding an optional message id and an optional list of message codes.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ReadMessageReq(
  @Json(name = "messageId") val messageId: Long? = null,
  @Json(name = "messageCodes") val messageCodes: List<String>? = null
)
