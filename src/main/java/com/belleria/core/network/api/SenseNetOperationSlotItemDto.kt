/*
 * Holds one operation slot decoded by Moshi from JSON, with each property bound to the JSON key of
 * the same name.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves that
 * property null instead of failing the decode.
 */
data class SenseNetOperationSlotItemDto(
    @Json(name = "operationSlotID") val operationSlotID: String? = null,
    @Json(name = "startsAt") val startsAt: String? = null,
    @Json(name = "endsAt") val endsAt: String? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "mediaUrl") val mediaUrl: String? = null,
    @Json(name = "coverUrl") val coverUrl: String? = null,
    @Json(name = "clickAction") val clickAction: String? = null,
    @Json(name = "clickTarget") val clickTarget: String? = null
)
