/*
 * Body sent to goods-search-intent, holding the user's unparsed input text.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetHomeGoodsSearchIntentRequestDto(
    @Json(name = "rawText") val rawText: String
)
