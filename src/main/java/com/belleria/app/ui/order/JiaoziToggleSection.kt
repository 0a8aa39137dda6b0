/*
 * Renders the jiaozi card from the current UI state. Each toggle records a touch on the page-view
 * session before passing the new enabled flag to the view model.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

/**
 * 饺子选项卡片区块：切换时记录埋点并通知 ViewModel。
 */
@Composable
internal fun OrderConfirmJiaoziSection(
    mallPv: com.belleria.core.analytics.MallPageViewSession,
    viewModel: OrderConfirmViewModel?,
    uiState: State<OrderConfirmUiState>,
) {
    val ui = uiState.value
    JiaoziCard(
        ui = ui,
        onToggle = remember(mallPv, viewModel) {
            { enabled ->
                mallPv.recordTouch(controlId = "order_sure_jiaozi")
                viewModel?.toggleJiaozi(enabled)
            }
        },
    )
}
