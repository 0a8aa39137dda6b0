/*
 * Moshi response shape telling whether an avatar frame is equipped, and which one.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class GetEquippedAvatarFrameResponseDto(
    @Json(name = "equipped") val equipped: Boolean = false,
    @Json(name = "frame") val frame: EquippedAvatarFrameItemDto? = null,
)
