/*
 * Holds activity info decoded by Moshi; id is Any? so its JSON type is kept as sent.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class ActivityInfoDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "isOneCentPurchase") val isOneCentPurchase: Boolean? = null,
)
