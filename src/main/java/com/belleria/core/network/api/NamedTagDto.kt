/*
 * Moshi-mapped name and description pair, both optional and defaulting to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class NamedTagDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "description") val description: String? = null,
)
