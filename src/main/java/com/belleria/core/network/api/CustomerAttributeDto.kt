/*
 * Moshi model for a customer attribute, where all fields may be null and id keeps any JSON type.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CustomerAttributeDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "groupName") val groupName: String? = null,
)
