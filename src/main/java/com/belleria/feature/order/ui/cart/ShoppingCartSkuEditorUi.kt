/*
 * Immutable state for a SKU editor: flags, product details, prices, quantity and option groups.
 */
package com.belleria.feature.order.ui.cart

/**
 * Every field has a default, so the no-argument form is hidden, not loading, quantity 1, confirm
 * disabled.
 */
data class ShoppingCartSkuEditorUi(
    val visible: Boolean = false,
    val loading: Boolean = false,
    val shopKey: String? = null,
    val commodityKey: String? = null,
    val purchaseId: String? = null,
    val productName: String = "",
    val imageUrl: String? = null,
    val specSummary: String = "",
    val price: Double = 0.0,
    val activityPrice: Double? = null,
    val originalPrice: Double = 0.0,
    val quantity: Int = 1,
    val confirmEnabled: Boolean = false,
    val groups: List<ShoppingCartSkuGroupUi> = emptyList(),
)
