/*
 * Holds one hot search keyword, which is null when the JSON omits it.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class HotKeyDto(
    @Json(name = "keyword") val keyword: String? = null
)
