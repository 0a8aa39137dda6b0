/*
 * Holds one activity entry mapped from JSON by Moshi; every field is nullable, so any key may be
 * missing.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetActivityItemDto(
    @Json(name = "activityID") val activityID: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "moduleTag") val moduleTag: String? = null,
    @Json(name = "logoURL") val logoURL: String? = null,
    @Json(name = "bannerURL") val bannerURL: String? = null,
    @Json(name = "h5URL") val h5URL: String? = null,
    @Json(name = "startAt") val startAt: Long? = null,
    @Json(name = "endAt") val endAt: Long? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "sortOrder") val sortOrder: Int? = null
)
