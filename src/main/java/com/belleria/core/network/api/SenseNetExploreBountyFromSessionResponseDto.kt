package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The id of the bounty created from an explore session; null when none was created.
 */
data class SenseNetExploreBountyFromSessionResponseDto(
    @Json(name = "bountyID") val bountyID: Long? = null
)
