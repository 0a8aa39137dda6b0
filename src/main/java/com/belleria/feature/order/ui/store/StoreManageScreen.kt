package com.belleria.feature.order.ui.store

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 门店管理页占位：与同模块其他占位页一致，只有标题栏与页面底色。
 */
@Composable
fun StoreManageScreen(onBack: () -> Unit) {
    Scaffold(
        topBar = { NcTopBar(title = "门店管理", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
