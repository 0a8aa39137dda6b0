/*
 * Renders the vendor card for one list index. It passes the state's activity type and a remembered
 * remark handler bound to that vendor.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 商户卡片列表项：按下标取出商户并渲染 VendorCard，备注变更交给 RemarkChangeHandler。
 */
@Composable
fun VendorItemContent(
    index: Int,
    items: List<Any?>,
    viewModel: OrderConfirmViewModel?,
    uiState: State<OrderConfirmUiState>,
) {
    // The item at this index must be a vendor model, or the cast throws.
    val vendor = items[index] as OrderConfirmVendorUi
    val ui = uiState.value
    VendorCard(
        vendor = vendor, activityType = ui.activityType,
        onRemarkChange = remember(viewModel, vendor) {
            RemarkChangeHandler(viewModel, vendor)
        },
    )
}
