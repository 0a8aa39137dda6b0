/*
 * Holds the publish reply; bountyID and amountPaid default to zero when absent.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BountyPublishResponse(
    @Json(name = "bountyID") val bountyID: Long = 0,
    @Json(name = "amountPaid") val amountPaid: Int = 0
)
