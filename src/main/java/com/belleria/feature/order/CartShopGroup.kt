/*
 * Groups cart commodities under one member and an optional store, with the group's order amount
 * and the keys of its selectable items.
 */
package com.belleria.feature.order

data class CartShopGroup(
    val key: String,
    val memberId: String,
    val memberRoleId: String? = null,
    val memberName: String,
    val storeId: String? = null,
    val storeName: String? = null,
    val storeLogo: String? = null,
    val orderAmount: Double = 0.0,
    val commodities: List<CartCommodityItem> = emptyList(),
    val allSelectableCommodityKeys: List<String> = emptyList()
)
