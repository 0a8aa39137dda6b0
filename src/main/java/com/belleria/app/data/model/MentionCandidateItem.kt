package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so an empty object gives empty strings and kind "member".
 */
@JsonClass(generateAdapter = true)
data class MentionCandidateItem(
  @Json(name = "memberId")
  val memberId: String = "",
  @Json(name = "nickname")
  val nickname: String = "",
  @Json(name = "avatar")
  val avatar: String = "",
  @Json(name = "mentionMemberIdKind")
  val mentionMemberIdKind: String = "member"
)
