/*
 * Groups products under one vendor; the products list is required, while the vendor member and
 * role IDs may be null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class OrderSeparateVendorReq(
    @param:Json(name = "products")
    val products: List<OrderSeparateProductReq>,
    @param:Json(name = "vendorMemberId")
    val vendorMemberId: Long? = null,
    @param:Json(name = "vendorRoleId")
    val vendorRoleId: Long? = null
)
