/*
 * Body sent to discover-search-intent, holding the user's unparsed input text.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetHomeDiscoverSearchIntentRequestDto(
    @Json(name = "rawText") val rawText: String
)
