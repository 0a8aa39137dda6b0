/*
 * Groups four optional page relation tags, one per JSON key; any key missing from the response
 * leaves its slot null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class PageRelationsTagDataDto(
    @Json(name = "key") val key: PageRelationTagDto? = null,
    @Json(name = "oneMinute") val oneMinute: PageRelationTagDto? = null,
    @Json(name = "top") val top: PageRelationTagDto? = null,
    @Json(name = "bottom") val bottom: PageRelationTagDto? = null,
)
