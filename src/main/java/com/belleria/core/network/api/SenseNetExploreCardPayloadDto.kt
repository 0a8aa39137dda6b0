package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Type-specific details of an explore card; matchScore is a fraction between 0 and 1.
 */
data class SenseNetExploreCardPayloadDto(
    @Json(name = "memberId") val memberId: String? = null,
    @Json(name = "activityId") val activityId: String? = null,
    @Json(name = "managedGroupId") val managedGroupId: String? = null,
    @Json(name = "signalId") val signalId: String? = null,
    @Json(name = "age") val age: String? = null,
    @Json(name = "mbti") val mbti: String? = null,
    @Json(name = "interests") val interests: List<String>? = null,
    @Json(name = "matchScore") val matchScore: Double? = null
)
