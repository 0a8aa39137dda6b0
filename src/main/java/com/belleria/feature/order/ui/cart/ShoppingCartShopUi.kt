/*
 * Immutable cart data for one member's group of commodities, with optional store details.
 */
package com.belleria.feature.order.ui.cart

/**
 * Only key, memberId and memberName lack defaults and must be supplied.
 */
data class ShoppingCartShopUi(
    val key: String,
    val memberId: String,
    val memberRoleId: String? = null,
    val memberName: String,
    val storeId: String? = null,
    val storeName: String? = null,
    val storeLogo: String? = null,
    val orderAmount: Double = 0.0,
    val items: List<ShoppingCartCommodityUi> = emptyList(),
    val allSelectableKeys: List<String> = emptyList(),
)
