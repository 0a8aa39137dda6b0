/*
 * Shows the activity-rules page: a Scaffold whose top bar hands back navigation to the caller.
 */
package com.belleria.feature.bargain.ui.rule

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.components.NcTopBar

/**
 * 活动规则页面
 */
@Composable
fun BargainRuleScreen(
    onNavigateBack: () -> Unit
) {
    // The bar and the page share one dark background color, so they read as a single surface.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "活动规则",
                onBack = onNavigateBack,
                containerColor = Color(0xFF1C1F26),
                contentColor = Color.White
            )
        },
        containerColor = Color(0xFF1C1F26)
    ) { padding ->
    }
}
