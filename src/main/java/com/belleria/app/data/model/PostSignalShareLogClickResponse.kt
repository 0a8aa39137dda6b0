/*
 * Response holding one boolean, recorded, which defaults to false when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSignalShareLogClickResponse(
  @Json(name = "recorded")
  val recorded: Boolean = false,
)
