/*
 * One suggested comment text with an optional id, mapped by Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CommentSuggestionCandidateResponse(
    @Json(name = "text") val text: String,
    @Json(name = "id") val id: String? = null,
)
