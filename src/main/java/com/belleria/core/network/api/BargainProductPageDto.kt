/*
 * Moshi model for one page of bargain products, carrying a cursor for the next page, a more-pages
 * flag and a total count.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class BargainProductPageDto(
    @Json(name = "products") val products: List<BargainProductDto>? = null,
    @Json(name = "nextCursor") val nextCursor: String? = null,
    @Json(name = "hasMore") val hasMore: Boolean? = null,
    @Json(name = "total") val total: Int? = null,
)
