/*
 * Renders a placeholder screen with a top bar whose back action calls the caller's onNavigateBack.
 * Its body always shows the same empty-state message and loads no data.
 */
package com.belleria.feature.service.ui.myloads

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Inventory2
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belleria.core.ui.components.NcEmptyState
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun MyLoadsScreen(onNavigateBack: () -> Unit) {
    Scaffold(
        topBar = {
            NcTopBar(
                title = "我的货",
                onBack = onNavigateBack,
            )
        },
        containerColor = NcColors.PageBg,
    ) {
        // The Scaffold's content padding (it) is passed on, so the empty state is laid out below
        // the top bar instead of under it.
        NcEmptyState(
            icon = Icons.Rounded.Inventory2,
            title = "我的货",
            description = "关注的货源会出现在这里",
            modifier = Modifier.padding(it),
        )
    }
}
