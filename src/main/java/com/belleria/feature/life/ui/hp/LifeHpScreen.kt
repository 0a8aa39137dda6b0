package com.belleria.feature.life.ui.hp

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 会生活页占位：与同模块其他占位页一致，只有标题栏与页面底色。
 */
@Composable
fun LifeHpScreen(onBack: () -> Unit, onOpenDetail: (String) -> Unit) {
    Scaffold(
        topBar = { NcTopBar(title = "会生活", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
