/*
 * Moshi-mapped nested payload in which only botUserID is required. The other six strings default
 * to null when they are absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class RefreshOpenIMTokenResponseOpenIM(
  @Json(name = "botUserID")
  val botUserID: kotlin.String,
  @Json(name = "botAccessToken")
  val botAccessToken: kotlin.String? = null,
  @Json(name = "conversationID")
  val conversationID: kotlin.String? = null,
  @Json(name = "expireAt")
  val expireAt: kotlin.String? = null,
  @Json(name = "restAccessToken")
  val restAccessToken: kotlin.String? = null,
  @Json(name = "restBaseURL")
  val restBaseURL: kotlin.String? = null,
  @Json(name = "wsURL")
  val wsURL: kotlin.String? = null
)
