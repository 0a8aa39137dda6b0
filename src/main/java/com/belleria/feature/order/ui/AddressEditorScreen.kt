/*
 * Renders a delivery-address editing page that holds only a top bar, whose back action calls
 * onNavigateBack.
 */
package com.belleria.feature.order.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 收货地址编辑占位。
 */
@Composable
fun AddressEditorScreen(onNavigateBack: () -> Unit) {
    // The content lambda ignores its padding and draws nothing, so the page body stays blank on
    // pageBg.
    Scaffold(
        topBar = { NcTopBar(title = "编辑收货地址", onBack = onNavigateBack) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
