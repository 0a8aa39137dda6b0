/*
 * Moshi request model for one product line, giving its product and SKU IDs, a cross-border flag
 * and an optional freightType.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class OrderSeparateProductReq(
    @param:Json(name = "productId")
    val productId: Long,
    @param:Json(name = "skuId")
    val skuId: Long,
    @param:Json(name = "crossBorder")
    val crossBorder: Boolean,
    @param:Json(name = "freightType")
    val freightType: Int? = null
)
