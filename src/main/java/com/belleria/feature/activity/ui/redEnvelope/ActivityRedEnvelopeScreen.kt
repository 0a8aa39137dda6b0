/*
 * Red envelope placeholder screen: a Scaffold with the back-enabled top bar, page background and
 * empty content.
 */
package com.belleria.feature.activity.ui.redEnvelope

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 红包活动页占位：与同模块其他占位页一致，只有标题栏与页面底色。
 */
@Composable
fun ActivityRedEnvelopeScreen(onBack: () -> Unit) {
    // The content lambda ignores its padding and draws nothing.
    Scaffold(
        topBar = { NcTopBar(title = "红包活动", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
