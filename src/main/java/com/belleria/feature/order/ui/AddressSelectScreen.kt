/*
 * Renders an address-selection page with only a top bar, whose back action calls onNavigateBack,
 * over the pageBg color.
 */
package com.belleria.feature.order.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 收货地址选择页占位。
 */
@Composable
fun AddressSelectScreen(
    onNavigateBack: () -> Unit,
    onNavigateToAddressEditor: (editId: String?) -> Unit,
) {
    // The body lambda discards the inner padding and emits nothing, so no address list appears
    // below the bar.
    Scaffold(
        topBar = { NcTopBar(title = "选择收货地址", onBack = onNavigateBack) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
