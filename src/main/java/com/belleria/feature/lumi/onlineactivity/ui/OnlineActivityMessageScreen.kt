/*
 * Renders the activity-message page as a Scaffold with a titled top bar that calls onBack, and the
 * shared activity list section filling the body.
 */
package com.belleria.feature.lumi.onlineactivity.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.OnlineActivityViewModel

@Composable
fun OnlineActivityMessageScreen(
    viewModel: OnlineActivityViewModel,
    onBack: () -> Unit,
    onOpenActivity: (OnlineActivityItem) -> Unit
) {
    // The Scaffold's innerPadding is applied to the list, so its content starts below the top bar
    // instead of under it.
    Scaffold(
        topBar = { NcTopBar(title = "活动消息", onBack = onBack) }
    ) { innerPadding ->
        OnlineActivityListSection(
            viewModel = viewModel,
            onOpenActivity = onOpenActivity,
            modifier = Modifier.padding(innerPadding)
        )
    }
}
