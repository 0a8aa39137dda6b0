/*
 * Pairs a list of conversation items with an Int total, each bound by Moshi to its @Json key.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceConversationGetConversationsResponse(
  @Json(name = "conversations") val conversations: List<BelleRiaAppsServerImInternalServiceConversationConversationItem>,
  @Json(name = "total") val total: Int,
)
