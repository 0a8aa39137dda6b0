/*
 * Top-level Moshi request body that nests vendors, each holding OrderSeparateProductReq items,
 * beside optional shop and buyer details.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so OrderSeparateReq() is a valid instance.
 */
data class OrderSeparateReq(
    @param:Json(name = "shopId")
    val shopId: Long? = null,
    @param:Json(name = "vendors")
    val vendors: List<OrderSeparateVendorReq>? = null,
    @param:Json(name = "buyerMemberId")
    val buyerMemberId: Long? = null,
    @param:Json(name = "buyerRoleId")
    val buyerRoleId: Long? = null,
    @param:Json(name = "buyerMemberName")
    val buyerMemberName: String? = null
)
