/*
 * Shows the shared group settings screen with the circle label set.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import com.belleria.feature.msg.GroupSettingsViewModel

@Composable
fun CircleGroupSettingsScreen(
    viewModel: GroupSettingsViewModel,
    onBack: () -> Unit,
    onAction: () -> Unit = onBack,
    onSelect: (String) -> Unit = {},
) {
    GroupSettingsScreen(viewModel, onBack, onAction, onSelect, GroupSettingsLabelSets.Circle)
}
