/*
 * Request body carrying a device's report messages; both fields lack defaults, so callers must
 * supply them.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearablePostDataReportRequestDto(
    @Json(name = "deviceId") val deviceId: String,
    @Json(name = "messages") val messages: List<WearableReportMessageDto>,
)
