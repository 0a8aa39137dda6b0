/*
 * Holds one record with eleven JSON-mapped properties. Every property has a default, so an object
 * missing any key can still be built, and only imageURLs, aiRemark and reviewedAt may hold null.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * This annotation makes Moshi use BountyPoolAnswerItemJsonAdapter for this type.
 */
@JsonClass(generateAdapter = true)
data class BountyPoolAnswerItem(
    @Json(name = "answerID") val answerID: Long = 0,
    @Json(name = "responderMemberID") val responderMemberID: Long = 0,
    @Json(name = "responderName") val responderName: String = "",
    @Json(name = "responderAvatar") val responderAvatar: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "imageURLs") val imageURLs: List<String>? = null,
    @Json(name = "status") val status: String = "",
    @Json(name = "score") val score: Int = 0,
    @Json(name = "aiRemark") val aiRemark: String? = null,
    @Json(name = "reviewedAt") val reviewedAt: Long? = null,
    @Json(name = "createdAt") val createdAt: Long = 0
)
