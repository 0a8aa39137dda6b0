/*
 * Request body for generating a life page; all three fields are required, and insightPack elements
 * are untyped.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class LifePageGenerateBody(
  @Json(name = "deviceId")
  val deviceId: String,
  @Json(name = "insightPack")
  val insightPack: List<Any>,
  @Json(name = "memberId")
  val memberId: Long
)
