/*
 * Pairs a numeric id with a text value, both optional in the JSON.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class CancelReasonData(
    @Json(name = "id") val id: Int? = null,
    @Json(name = "text") val text: String? = null,
)
