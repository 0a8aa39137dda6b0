/*
 * Mutable cart group under one key, holding member and optional store details, a reassignable
 * order amount, and appendable lists of commodities and selectable commodity keys.
 */
package com.belleria.app.repo

import com.belleria.feature.order.CartCommodityItem

internal data class MutableCartShopGroup(
    val key: String,
    val memberId: String,
    val memberRoleId: String?,
    val memberName: String,
    val storeId: String?,
    val storeName: String?,
    val storeLogo: String?,
    var orderAmount: Double,
    val commodities: MutableList<CartCommodityItem> = mutableListOf(),
    val allSelectableCommodityKeys: MutableList<String> = mutableListOf(),
)
