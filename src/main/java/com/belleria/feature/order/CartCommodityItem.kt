/*
 * Holds one cart entry as an immutable value with no behaviour of its own: identifiers, display
 * text, several prices, counts, flags, and optional member and store details.
 */
package com.belleria.feature.order

/**
 * As a data class, instances compare equal by all of these properties and change only through
 * copy. Only key, purchaseId, actualSkuId, productId and name must be passed; every other property
 * has a default, such as quantity and minOrder starting at 1 and selectable at false.
 */
data class CartCommodityItem(
    val key: String,
    val purchaseId: String,
    val actualSkuId: String,
    val productId: String,
    val name: String,
    val imageUrl: String? = null,
    val spec: String = "",
    val price: Double = 0.0,
    val activityPrice: Double? = null,
    val originalPrice: Double = 0.0,
    val handPrice: Double? = null,
    val quantity: Int = 1,
    val minOrder: Int = 1,
    val stockCount: Int = 0,
    val limitCount: Int = 0,
    val selectable: Boolean = false,
    val isPublish: Boolean = true,
    val isMain: Boolean = true,
    val purchaseCommodityType: Int = 1,
    val parentSkuKey: String? = null,
    val setMealId: String? = null,
    val memberId: String? = null,
    val memberRoleId: String? = null,
    val memberName: String? = null,
    val storeId: String? = null,
    val storeName: String? = null,
    val storeLogo: String? = null,
    val upperMemberId: String? = null,
    val upperMemberRoleId: String? = null,
    val upperMemberName: String? = null,
    val priceType: Int? = null,
    val freightType: Int? = null,
    val crossBorder: Boolean = false,
    val unitName: String? = null,
    val categoryName: String? = null,
    val taxRate: Double? = null,
    val orderAmount: Double = 0.0,
    val sendCycle: String? = null,
)
