/*
 * Holds a share result: a flag defaulting to false, plus a URL and log id that default to null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSignalShareResponse(
  @Json(name = "recorded")
  val recorded: Boolean = false,
  @Json(name = "shareUrl")
  val shareUrl: String? = null,
  @Json(name = "signalShareLogID")
  val signalShareLogId: Long? = null,
)
