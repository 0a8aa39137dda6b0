/*
 * Holds one tagged page relation decoded by Moshi; JSON keys that are missing leave fields null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PageRelationTagDto(
    @Json(name = "type") val type: String? = null,
    @Json(name = "relationId") val relationId: Any? = null,
    @Json(name = "pageTag") val pageTag: String? = null,
)
