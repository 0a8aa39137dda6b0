/*
 * Moshi JSON shape pairing a message type with an interval in seconds.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableHistorySyncItemDto(
    @Json(name = "messageType") val messageType: String = "",
    @Json(name = "intervalSec") val intervalSec: Long = 0L,
)
