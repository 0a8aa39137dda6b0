/*
 * Heartbeat request body with five optional string fields, without HeartbeatRequest's close,
 * memberID and ownerMemberID; any field left unset stays null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HeartbeatRequestV1(
  @Json(name = "conversationID")
  val conversationID: String? = null,
  @Json(name = "groupID")
  val groupID: String? = null,
  @Json(name = "groupScope")
  val groupScope: String? = null,
  @Json(name = "hostBotUserID")
  val hostBotUserID: String? = null,
  @Json(name = "source")
  val source: String? = null
)
