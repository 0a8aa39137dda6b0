/*
 * Renders the coupon card from the current UI state. Choosing a coupon first records a touch on
 * the page-view session, then passes the chosen id to the view model.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 优惠券区块项：选择优惠券时记录埋点并通知 ViewModel。
 */
@Composable
internal fun OrderConfirmCouponSection(
    mallPv: com.belleria.core.analytics.MallPageViewSession,
    viewModel: OrderConfirmViewModel?,
    uiState: State<OrderConfirmUiState>,
) {
    val ui = uiState.value
    CouponCard(
        couponList = ui.couponList,
        selectedCouponId = ui.selectedCouponId,
        onSelect = remember(mallPv, viewModel) {
            { id ->
                mallPv.recordTouch(controlId = "order_sure_coupon")
                // With a null view model the touch is still recorded, but no coupon is selected.
                viewModel?.selectCoupon(id)
            }
        },
    )
}
