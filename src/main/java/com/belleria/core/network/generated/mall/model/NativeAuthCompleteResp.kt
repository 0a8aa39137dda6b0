/*
 * Completion response whose two optional fields default to null when missing from the JSON.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class NativeAuthCompleteResp(
  @Json(name = "redirectUrl")
  val redirectUrl: String? = null,
  @Json(name = "expiresAt")
  val expiresAt: String? = null
)
