/*
 * Holds one content entry decoded from JSON by Moshi.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Any absent key yields null, so a missing likedCount is null rather than zero.
 */
data class ContentDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "coverImage") val coverImage: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "authorName") val authorName: String? = null,
    @Json(name = "likedCount") val likedCount: Int? = null
)
