/*
 * Renders a page with only a top bar, whose back button calls onNavigateBack, over the page
 * background.
 */
package com.belleria.feature.life.ui.idea

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun LifeIdeaScreen(onNavigateBack: () -> Unit) {
    // The body lambda ignores its padding and draws nothing, so only the bar and the background
    // appear.
    Scaffold(
        topBar = {
            NcTopBar(title = "会生活-写想法", onBack = onNavigateBack)
        },
        containerColor = NcColors.pageBg,
    ) { _ -> }
}
