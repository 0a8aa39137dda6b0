/*
 * Moshi model for one variant of a bargain product: its attribute text, prices, and whether a
 * bargain can be started on it.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * The id, prices and session id are typed Any?, so Moshi keeps whatever JSON type arrives; a JSON
 * number, for example, comes back as a Double.
 */
data class BargainProductSkuDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "commodityAttribute") val commodityAttribute: String? = null,
    @Json(name = "originalPrice") val originalPrice: Any? = null,
    @Json(name = "salePrice") val salePrice: Any? = null,
    @Json(name = "canInitiate") val canInitiate: Boolean? = null,
    @Json(name = "cannotInitiateReason") val cannotInitiateReason: String? = null,
    @Json(name = "currentSessionId") val currentSessionId: Any? = null,
)
