package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Optional parts default to null, and content defaults to an empty string.
 */
@JsonClass(generateAdapter = true)
data class PatchCommentRequest(
  @Json(name = "content")
  val content: String = "",
  @Json(name = "imageUrls")
  val imageUrls: List<String>? = null,
  @Json(name = "voiceUrl")
  val voiceUrl: String? = null,
  @Json(name = "voiceDurationSec")
  val voiceDurationSec: Int? = null
)
