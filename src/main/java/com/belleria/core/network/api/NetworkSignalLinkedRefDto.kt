/*
 * Moshi model of a linked-reference JSON object; every field is nullable and defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class NetworkSignalLinkedRefDto(
    @Json(name = "type") val type: String? = null,
    @Json(name = "id") val id: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "link") val link: String? = null
)
