/*
 * Holds the bounty acceptance settings parsed from JSON; if a key is absent, its field keeps its
 * default (50 or 0).
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this class's adapter at compile time, so the class needs no reflection when
 * parsed.
 */
@JsonClass(generateAdapter = true)
data class BountyConfigResponse(
    @Json(name = "bountyAcceptMeters")  val bountyAcceptMeters: Int = 50,
    @Json(name = "bountyAcceptTimeout") val bountyAcceptTimeout: Int = 0
)
