/*
 * Moshi model pairing an attribute value's id, of any JSON type, with its optional text.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CustomerAttributeValueDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "value") val value: String? = null,
)
