/*
 * Renders a checkout page with only a top bar, whose back action calls onNavigateBackHome rather
 * than a plain back callback.
 */
package com.belleria.feature.order.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 订单支付收银台占位。
 */
@Composable
fun OrderPayScreen(
    onNavigateBackHome: () -> Unit,
    onNavigateToPayResult: (payScene: String, orderKey: String) -> Unit,
) {
    // The content lambda is empty, so nothing shows below the bar on the pageBg background.
    Scaffold(
        topBar = { NcTopBar(title = "支付收银台", onBack = onNavigateBackHome) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
