/*
 * Moshi-mapped wrapper holding a list of sync-time items, empty by default.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WearableSyncTimesDto(
    @Json(name = "items") val items: List<WearableSyncTimeItemDto> = emptyList()
)
