/*
 * Describes one equipped avatar frame as Moshi parses it: identifiers and image URLs, all nullable
 * strings defaulting to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class EquippedAvatarFrameItemDto(
    @Json(name = "assetDefinitionId")
    val assetDefinitionId: String? = null,
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "frameImageUrl")
    val frameImageUrl: String? = null,
    @Json(name = "previewUrl")
    val previewUrl: String? = null
)
