/*
 * Holds one bounty's detail as Moshi decodes it from JSON, with each property bound to the JSON
 * key of the same name: the poster, the location and accept radius, the reward amount, the status,
 * the timestamps, the answers, the selected answer and an accepted flag.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time. A key missing from the JSON takes the default shown,
 * such as 50 for acceptRangeMeters or an empty answers list. An explicit JSON null is accepted
 * only for poiID and selectedAnswerID; for any other property, the generated adapter throws.
 */
@JsonClass(generateAdapter = true)
data class BountyDetailResponse(
    @Json(name = "bountyID") val bountyID: Long = 0L,
    @Json(name = "memberID") val memberID: String = "",
    @Json(name = "memberName") val memberName: String = "",
    @Json(name = "winnerName") val winnerName: String = "",
    @Json(name = "memberAvatarURL") val memberAvatarURL: String = "",
    @Json(name = "nickName") val nickName: String = "",
    @Json(name = "avatar") val avatar: String = "",
    @Json(name = "poiID") val poiID: String? = null,
    @Json(name = "locationDisplayName") val locationDisplayName: String = "",
    @Json(name = "latitude") val latitude: Double = 0.0,
    @Json(name = "longitude") val longitude: Double = 0.0,
    @Json(name = "acceptRangeMeters") val acceptRangeMeters: Int = 50,
    @Json(name = "description") val description: String = "",
    @Json(name = "visibility") val visibility: String = "",
    @Json(name = "amountJiaozi") val amountJiaozi: Int = 0,
    @Json(name = "status") val status: String = "",
    @Json(name = "expiresAt") val expiresAt: Long = 0L,
    @Json(name = "createdAt") val createdAt: Long = 0L,
    @Json(name = "selectedAnswerID") val selectedAnswerID: Long? = null,
    @Json(name = "answers") val answers: List<BountyPoolAnswerItem> = emptyList(),
    @Json(name = "accepted") val accepted: Boolean = false
)
