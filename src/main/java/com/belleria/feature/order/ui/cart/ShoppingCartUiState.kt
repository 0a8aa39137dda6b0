/*
 * Immutable snapshot of the cart screen that bundles progress flags, mode toggles, shop lists,
 * totals, detail breakdowns and one-off texts; it is changed by copying.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val syncing: Boolean = false,
    val checkingOut: Boolean = false,
    val deleting: Boolean = false,
    val isLoggedIn: Boolean = false,
    val isEditMode: Boolean = false,
    val showAmountDetails: Boolean = false,
    val couponDetailsExpanded: Boolean = true,
    val promotionDetailsExpanded: Boolean = true,
    val shops: List<ShoppingCartShopUi> = emptyList(),
    val summary: ShoppingCartSummaryUi = ShoppingCartSummaryUi(),
    val amountDetailProducts: List<ShoppingCartAmountProductUi> = emptyList(),
    val couponDetails: List<ShoppingCartCouponDetailUi> = emptyList(),
    val promotionDetails: List<ShoppingCartPromotionDetailUi> = emptyList(),
    val skuEditor: ShoppingCartSkuEditorUi = ShoppingCartSkuEditorUi(),
    val error: String? = null,
    val message: String? = null
)
