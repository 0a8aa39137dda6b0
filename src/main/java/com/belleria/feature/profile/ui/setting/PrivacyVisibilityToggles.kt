/*
 * Renders two switches that decide whether activities and circles are shown on the user's profile
 * page, with checked values read from the shared UI state. Unlike the personalization switches,
 * these have no confirmation step: each new value goes straight to the view model.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 主页展示开关：活动、圈子是否展示在我的主页。
 *
 * 切换开关直接交给 [PrivacySettingsViewModel] 处理。
 */
@Composable
internal fun ColumnScope.PrivacyVisibilityToggles(
    viewModel: PrivacySettingsViewModel,
    state: State<PrivacySettingsUiState>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The method reference passes the switch's new Boolean on unchanged, whether it is turning
        // on or off.
        PrivacyToggleRow(
            title = "活动展示在我的主页",
            checked = state.value.showActivitiesOnProfile,
            onCheckedChange = viewModel::setShowActivitiesOnProfile,
        )
        PrivacyToggleRow(
            title = "圈子展示在我的主页",
            checked = state.value.showCirclesOnProfile,
            onCheckedChange = viewModel::setShowCirclesOnProfile,
        )
    }
}
