/*
 * Result of creating a report, carrying the new report's nullable userReportId.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetCreateReportResponseDto(
    @Json(name = "userReportId") val userReportId: String? = null
)
