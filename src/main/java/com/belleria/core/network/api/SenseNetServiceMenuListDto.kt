/*
 * Wraps the JSON "data" array of menu items; stays null when absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class SenseNetServiceMenuListDto(
    @Json(name = "data") val data: List<SenseNetServiceMenuItemDto>? = null
)
