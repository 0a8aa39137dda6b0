package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 后端返回的悬赏池响应
 */
@JsonClass(generateAdapter = true)
data class BountyPoolResponse(
    @Json(name = "bountyID") val bountyID: Long = 0,
    @Json(name = "amountJiaozi") val amountJiaozi: Int = 0,
    @Json(name = "status") val status: String = "",
    @Json(name = "expiresAt") val expiresAt: Long = 0,
    @Json(name = "createdAt") val createdAt: Long = 0,
    @Json(name = "description") val description: String = "",
    @Json(name = "selectedAnswerID") val selectedAnswerID: Long? = null,
    @Json(name = "answers") val answers: List<BountyPoolAnswerItem> = emptyList(),
)
