/*
 * Heartbeat request body whose properties map to JSON keys through Moshi's @Json names; every
 * field is nullable and defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Compared with HeartbeatRequestV1, it also carries close, memberID and ownerMemberID.
 */
data class HeartbeatRequest(
  @Json(name = "close")
  val close: Boolean? = null,
  @Json(name = "conversationID")
  val conversationID: String? = null,
  @Json(name = "groupID")
  val groupID: String? = null,
  @Json(name = "groupScope")
  val groupScope: String? = null,
  @Json(name = "hostBotUserID")
  val hostBotUserID: String? = null,
  @Json(name = "memberID")
  val memberID: String? = null,
  @Json(name = "ownerMemberID")
  val ownerMemberID: String? = null,
  @Json(name = "source")
  val source: String? = null
)
