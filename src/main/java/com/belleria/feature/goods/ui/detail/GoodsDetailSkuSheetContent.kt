/*
 * Renders the SKU purchase sheet for a goods detail screen by feeding SkuBuySheet from a
 * GoodsDetailUiState snapshot and routing its callbacks to the view model and to navigation
 * callbacks supplied by the caller. Quantity, popup visibility and popup mode are Compose state
 * objects created elsewhere; this code reads and writes them but does not create them. Add-to-cart
 * and buy-now share one order of checks: login, then stock, then quantity, and only then the view
 * model request. Failures surface as weak prompts, and the sheet closes only on dismissal or on a
 * successful request.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.sku.SkuBuySheet
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.goods.GoodsDetailViewModel

/**
 * SKU 选购弹窗内容（ModalBottomSheet 的 content lambda）。
 */
internal class GoodsDetailSkuSheetContent(
    private val uiState: GoodsDetailUiState,
    private val quantity: MutableIntState,
    private val viewModel: GoodsDetailViewModel?,
    private val showSkuPopup: MutableState<Boolean>,
    private val isLoggedIn: Boolean,
    private val onNavigateToLogin: () -> Unit,
    private val onMallAnalyticsTouch: (String) -> Unit,
    private val onAddToCartSuccess: ((String, Int) -> Unit)?,
    private val onNavigateToOrderConfirm: (String, String?, Int, String?, String?, String?, String?) -> Unit,
    private val skuPopupMode: MutableState<String>,
) {
    /**
     * Declared as a ColumnScope extension, so it must be called with a column receiver, such as
     * the bottom sheet's content lambda.
     */
    @Composable
    fun ColumnScope.Content() {
        val item = uiState.item
        val currentSkuId = uiState.currentSkuId
        // If no SKU id matches currentSkuId, currentSku is null. allSpecsSelected needs every
        // group's skuKey in selectedSpecMap, so an empty group list counts as fully selected.
        // Quantity changes are clamped to at least 1, so 0 or -3 become 1.
        SkuBuySheet(
            itemName = item.name,
            currentSku = item.skus.find { it.id == currentSkuId },
            skuGroups = uiState.skuGroups,
            selectedSpecMap = uiState.selectedSpecMap,
            skuList = item.skus,
            stockStatus = uiState.stockStatus,
            quantity = quantity.intValue,
            onQuantityChange = remember(quantity) {
                { newQty: Int ->
                    quantity.intValue = newQty.coerceAtLeast(1)
                }
            },
            onSpecSelected = remember(viewModel) {
                { groupId: Long, optionId: Long -> viewModel?.selectSpecOption(groupId, optionId) }
            },
            allSpecsSelected = uiState.skuGroups.all { it.skuKey in uiState.selectedSpecMap },
            onDismiss = remember(showSkuPopup) { { showSkuPopup.value = false } },
            onAddToCart = remember(isLoggedIn, onNavigateToLogin, viewModel, quantity, uiState, onMallAnalyticsTouch, showSkuPopup, onAddToCartSuccess) {
                {
                    // uiState is one of the remember keys, so a new state rebuilds this lambda and
                    // it never acts on a stale SKU or flag. Logged-out users are sent to login and
                    // nothing else runs.
                    if (!isLoggedIn) {
                        onNavigateToLogin()
                    } else {
                        val vm = viewModel
                        // The && chain short-circuits: a failed stock check skips quantity
                        // validation, so at most one prompt appears, and a null view model makes
                        // the tap do nothing.
                        if (vm != null &&
                            vm.checkStockAvailable { msg -> NcWeakPrompt.show(msg) } &&
                            vm.validateQuantity(quantity.intValue) { msg -> NcWeakPrompt.show(msg) }
                        ) {
                            // Read once so the success callback reports the same SKU id and
                            // quantity that were sent to addToCart.
                            val skuId = uiState.currentSkuId
                            val qty = quantity.intValue
                            // On success, the steps run in this order: analytics event, close the
                            // sheet, report the captured SKU id and quantity to the caller, then
                            // show the confirmation prompt.
                            vm.addToCart(
                                skuId = skuId,
                                qty = qty,
                                onSuccess = {
                                    onMallAnalyticsTouch("detail_sku_add_cart_confirm")
                                    showSkuPopup.value = false
                                    onAddToCartSuccess?.invoke(skuId, qty)
                                    NcWeakPrompt.show("已加入购物车")
                                },
                                onError = { msg -> NcWeakPrompt.show(msg) },
                            )
                        }
                    }
                }
            },
            onBuyNow = remember(isLoggedIn, onNavigateToLogin, viewModel, quantity, uiState, showSkuPopup, onNavigateToOrderConfirm) {
                {
                    if (!isLoggedIn) {
                        onNavigateToLogin()
                    } else {
                        val vm = viewModel
                        if (vm != null &&
                            vm.checkStockAvailable { msg -> NcWeakPrompt.show(msg) } &&
                            vm.validateQuantity(quantity.intValue) { msg -> NcWeakPrompt.show(msg) }
                        ) {
                            // SKU id and quantity are read straight from state here, and the sheet
                            // is closed before the caller's navigation callback runs.
                            vm.buyNow(
                                preselectedSkuId = uiState.currentSkuId,
                                qty = quantity.intValue,
                                onNavigateToConfirm = { goodsId, skuId, qty, spuCode, imageUrl, itemName, skuSpec ->
                                    showSkuPopup.value = false
                                    onNavigateToOrderConfirm(goodsId, skuId, qty, spuCode, imageUrl, itemName, skuSpec)
                                },
                                onError = { msg -> NcWeakPrompt.show(msg) },
                            )
                        }
                    }
                }
            },
            mode = skuPopupMode.value,
            cartSubmitting = uiState.cartSubmitting,
            buyNowSubmitting = uiState.buyNowSubmitting,
        )
    }
}
