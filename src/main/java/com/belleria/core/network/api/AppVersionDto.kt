/*
 * Moshi model for an app version record; every field is nullable with a null default, so a
 * response missing any key still decodes.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * type, platform, updateModel and pop stay raw integers; nothing here maps them to meanings.
 */
data class AppVersionDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "type") val type: Int? = null,
    @Json(name = "platform") val platform: Int? = null,
    @Json(name = "updateModel") val updateModel: Int? = null,
    @Json(name = "pop") val pop: Int? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "installPack") val installPack: String? = null,
)
