/*
 * Request body with two optional string fields, both null when not given.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostSignalShareBody(
  @Json(name = "shareChannel")
  val shareChannel: String? = null,
  @Json(name = "shareScene")
  val shareScene: String? = null,
)
