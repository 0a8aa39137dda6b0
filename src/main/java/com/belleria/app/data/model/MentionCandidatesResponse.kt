package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MentionCandidatesResponse(
  @Json(name = "items")
  val itemsRaw: List<MentionCandidateItem>? = null
) {
  /**
   * An absent or null "items" both read as an empty list here.
   */
  val items: List<MentionCandidateItem>
    get() = itemsRaw.orEmpty()
}
