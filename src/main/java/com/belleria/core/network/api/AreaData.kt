/*
 * Code and name pair for an area, both nullable JSON strings.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AreaData(
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "name")
    val name: String? = null,
)
