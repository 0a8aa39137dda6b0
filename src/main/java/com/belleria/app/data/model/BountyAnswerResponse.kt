/*
 * JSON model with a single answerID, 0 when the key is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyAnswerResponse(
    @Json(name = "answerID") val answerID: Long = 0,
)
