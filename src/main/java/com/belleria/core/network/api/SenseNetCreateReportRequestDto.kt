/*
 * Request body for reporting a member; imageUrls is the only field that may be left out.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetCreateReportRequestDto(
    @Json(name = "reportedMemberId") val reportedMemberId: String,
    @Json(name = "reportType") val reportType: String,
    @Json(name = "description") val description: String,
    @Json(name = "imageUrls") val imageUrls: List<String>? = null
)
