/*
 * Holds one product as Moshi parses it; the ids and price are Any?, so they accept any JSON type,
 * and Moshi delivers numbers as Double.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class EvaluationProductDto(
    @Json(name = "orderProductId")
    val orderProductId: Any? = null,
    @Json(name = "productId")
    val productId: Any? = null,
    @Json(name = "skuId")
    val skuId: Any? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "spec")
    val spec: String? = null,
    @Json(name = "logo")
    val logo: String? = null,
    @Json(name = "price")
    val price: Any? = null
)
