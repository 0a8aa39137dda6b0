/*
 * Holds three string fields that Moshi maps by name; a missing key takes its default, such as
 * "member" for mentionMemberIdKind.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentAgentConfig(
    @Json(name = "memberId") val memberId: String = "",
    @Json(name = "mentionName") val mentionName: String = "",
    @Json(name = "mentionMemberIdKind") val mentionMemberIdKind: String = "member"
)
