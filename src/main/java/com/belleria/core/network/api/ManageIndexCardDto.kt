/*
 * Moshi-mapped index card, the item type inside the paged envelope from getIndexCards; every field
 * is nullable with a null default.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class ManageIndexCardDto(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: Int? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "state") val state: Int? = null,
)
