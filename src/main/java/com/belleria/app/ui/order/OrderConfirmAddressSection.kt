/*
 * Renders the address card from the state's address. A tap handler is supplied only when a
 * navigation callback is given; it records a touch and then navigates.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 地址卡片项。
 *
 * 提供了 onNavigateToAddressSelect 时，点击先记录埋点再跳转地址选择；否则卡片不可点击。
 */
@Composable
internal fun OrderConfirmAddressSection(
    onNavigateToAddressSelect: (() -> Unit)?,
    mallPv: com.belleria.core.analytics.MallPageViewSession,
    uiState: State<OrderConfirmUiState>,
) {
    val address = uiState.value.address
    AddressCard(
        address = address,
        onTap = onNavigateToAddressSelect?.let {
            // The handler is remembered per session and callback, so it is rebuilt only when
            // either changes.
            val onAddressSelect = remember(mallPv, it) {
                {
                    mallPv.recordTouch(controlId = "order_sure_address")
                    it()
                }
            }
            onAddressSelect
        },
    )
}
