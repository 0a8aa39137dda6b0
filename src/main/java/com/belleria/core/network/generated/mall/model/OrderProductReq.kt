/*
 * Carries one product line of a mall order as a JSON body, with Moshi mapping each property to the
 * same-named JSON key.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Product, SKU and quantity must always be given; each nullable field defaults to null, so callers
 * set only those that apply.
 */
data class OrderProductReq(
    @Json(name = "productId") val productId: Long,
    @Json(name = "skuId") val skuId: Long,
    @Json(name = "quantity") val quantity: Int,
    @Json(name = "deliveryType") val deliveryType: Int? = null,
    @Json(name = "cartId") val cartId: Long? = null,
    @Json(name = "inviterMemberRelationId") val inviterMemberRelationId: Long? = null,
    @Json(name = "fromMemberId") val fromMemberId: Long? = null,
    @Json(name = "fromContentId") val fromContentId: Long? = null,
)
