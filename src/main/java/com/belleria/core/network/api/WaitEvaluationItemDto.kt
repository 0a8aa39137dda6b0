/*
 * Moshi model for one item awaiting evaluation; id, orderProductId, productId and price are typed
 * Any?, so callers must check the runtime type Moshi produced.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class WaitEvaluationItemDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "orderProductId") val orderProductId: Any? = null,
    @Json(name = "productId") val productId: Any? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "logo") val logo: String? = null,
    @Json(name = "spec") val spec: String? = null,
    @Json(name = "price") val price: Any? = null,
)
