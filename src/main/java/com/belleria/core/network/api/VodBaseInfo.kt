/*
 * Moshi-mapped video summary; every field defaults to null when its key is absent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class VodBaseInfo(
    @Json(name = "videoId") val videoId: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "coverUrl") val coverUrl: String? = null,
    @Json(name = "title") val title: String? = null,
)
