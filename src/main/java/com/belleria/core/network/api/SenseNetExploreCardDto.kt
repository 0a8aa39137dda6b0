package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * One explore result card. Every field defaults to null; the id may be blank, in which case the
 * payload id that matches the type identifies the card.
 */
data class SenseNetExploreCardDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "subtitle") val subtitle: String? = null,
    @Json(name = "metric") val metric: String? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "tags") val tags: List<String>? = null,
    @Json(name = "payload") val payload: SenseNetExploreCardPayloadDto? = null
)
