package com.belleria.core.network.api

import com.squareup.moshi.Json

/** `GET /sense-net/v0/report/types` 的单项。 */
data class SenseNetReportTypeOptionDto(
    @Json(name = "key") val key: String = "",
    @Json(name = "value") val value: String = "",
)
