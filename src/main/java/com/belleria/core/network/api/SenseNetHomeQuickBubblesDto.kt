/*
 * Holds the bubble list nested under an envelope's data object.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetHomeQuickBubblesDto(
    @Json(name = "items") val items: List<SenseNetHomeQuickBubbleItemDto>? = null,
)
