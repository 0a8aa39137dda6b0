/*
 * Reply holding the keyword parsed for a discover search; it may be null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetHomeDiscoverSearchIntentDto(
    @Json(name = "keyword") val keyword: String? = null
)
