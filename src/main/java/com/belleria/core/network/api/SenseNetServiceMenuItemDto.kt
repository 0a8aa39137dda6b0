/*
 * Moshi maps one service menu entry from JSON; all six fields are nullable and default to null, so
 * missing keys decode as null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetServiceMenuItemDto(
    @Json(name = "displayName") val displayName: String? = null,
    @Json(name = "categoryName") val categoryName: String? = null,
    @Json(name = "subtitle") val subtitle: String? = null,
    @Json(name = "iconUrl") val iconUrl: String? = null,
    @Json(name = "clickAction") val clickAction: String? = null,
    @Json(name = "clickTarget") val clickTarget: String? = null
)
