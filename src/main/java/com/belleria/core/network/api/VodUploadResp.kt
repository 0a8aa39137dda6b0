/*
 * Moshi model for a video upload reply; every field is optional.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class VodUploadResp(
    @Json(name = "videoId") val videoId: String? = null,
    @Json(name = "coverUrl") val coverUrl: String? = null,
    @Json(name = "accessUrl") val accessUrl: String? = null,
)
