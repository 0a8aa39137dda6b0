/*
 * Request body carrying one required string, fromShareLogId, with no default.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSignalShareLogClickBody(
  @Json(name = "fromShareLogId")
  val fromShareLogId: String,
)
