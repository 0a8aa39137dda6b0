/*
 * Holds a favorite toggle result: favorited, favoriteCount and favoriteApplied, which default to
 * false, 0 and false.
 */
package com.belleria.app.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ToggleFavoriteResponse(
    @Json(name = "favorited") val favorited: Boolean = false,
    @Json(name = "favoriteCount") val favoriteCount: Int = 0,
    @Json(name = "favoriteApplied") val favoriteApplied: Boolean = false,
)
