package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The wire key is "sessionID", as in SenseNetExploreSearchResponseDto.
 */
data class SenseNetExploreBountyFromSessionRequestDto(
    @Json(name = "sessionID") val sessionId: String
)
