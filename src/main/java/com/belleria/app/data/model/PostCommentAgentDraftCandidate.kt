/*
 * One draft comment option with id and text, both empty by default, mapped by Moshi.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostCommentAgentDraftCandidate(
    @Json(name = "id") val id: String = "",
    @Json(name = "text") val text: String = "",
)
