/*
 * Holds a list of message items with Long minSeq and maxSeq and an isEnd flag, all non-null and
 * each bound by Moshi to its @Json key.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceConversationGetMessagesResult(
  @Json(name = "isEnd") val isEnd: Boolean,
  @Json(name = "maxSeq") val maxSeq: Long,
  @Json(name = "messages") val messages: List<BelleRiaAppsServerImInternalServiceConversationMessageItem>,
  @Json(name = "minSeq") val minSeq: Long,
)
