package com.belleria.feature.life.ui.share

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 会生活-分享页占位：与同模块其他占位页一致，只有标题栏与页面底色。
 */
@Composable
fun LifeShareScreen(onBack: () -> Unit) {
    Scaffold(
        topBar = { NcTopBar(title = "会生活-分享", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
