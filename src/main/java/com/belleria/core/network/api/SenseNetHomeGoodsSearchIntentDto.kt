/*
 * Reply holding the keyword parsed for a goods search; it may be null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetHomeGoodsSearchIntentDto(
    @Json(name = "keyword") val keyword: String? = null
)
