/*
 * Draws a top app bar with the explore title and an optional back button, or draws nothing when
 * showTopBar is false. The container is transparent and the title uses the theme's message title
 * color.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.belleria.core.ui.theme.NcColors

internal class ExploreTopBarContent(
    private val showTopBar: Boolean,
    private val onBack: (() -> Unit)?
) {
    @Composable
    fun Content() {
        if (showTopBar) {
            // The back button hides itself when onBack is null, which leaves a title-only bar.
            TopAppBar(
                title = {
                    ExploreTopBarTitle()
                },
                navigationIcon = {
                    BackNavigationButton(onBack = onBack).Content()
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = NcColors.messageTitle
                )
            )
        }
    }
}
