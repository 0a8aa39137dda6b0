/*
 * Holds a bounty's id, title, reward text and countdown in seconds, each with a default used when
 * its JSON key is absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiBounty(
    @Json(name = "bountyId") val bountyId: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "rewardText") val rewardText: String = "",
    @Json(name = "countdownSec") val countdownSec: Long = 0L,
)
