/*
 * Renders two switches, for personalized content and personalized ads, whose checked values are
 * read from the shared UI state. Turning a switch on calls the view model setter with true right
 * away. Turning it off does not call the view model here; instead it stores a confirmation dialog
 * state in the matching MutableState owned by the caller. Because checked always comes from
 * state.value, a switch being turned off keeps showing as on until the UI state itself changes.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcConfirmDialogState

/**
 * 个性化推荐开关 + 个性化广告开关。
 *
 *  - 从"关"切到"开"直接生效，不弹窗；
 *  - 从"开"切到"关"时，写入对应的确认弹窗状态，由父组件弹出二次确认。
 */
@Composable
internal fun ColumnScope.PersonalizationToggles(
    viewModel: PrivacySettingsViewModel,
    state: State<PrivacySettingsUiState>,
    disablePersonalizedConfirm: MutableState<NcConfirmDialogState?>,
    disablePersonalizedAdConfirm: MutableState<NcConfirmDialogState?>,
) {
    // Both rows sit in one full-width column with 20dp side padding and 8dp vertical padding, the
    // same layout PrivacyVisibilityToggles uses.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── 个性化推荐 ────────────────────────────────────────────────
        PrivacyToggleRow(
            title = "个性化推荐开关",
            subtitle = "关闭后不再精准推荐内容，仅展示热门内容",
            checked = state.value.enablePersonalized,
            onCheckedChange = { newValue ->
                if (newValue) {
                    // 关 → 开：直接生效。
                    viewModel.setEnablePersonalized(true)
                } else {
                    // 开 → 关：弹二次确认。
                    disablePersonalizedConfirm.value = NcConfirmDialogState(
                        title = "关闭个性化推荐？",
                        message = "关闭后，您可随时在「隐私设置」中重新开启。",
                        confirmText = "确认关闭",
                        cancelText = "保持开启",
                    )
                }
            },
        )
        // ── 个性化广告 ───────────────────────────────────────────────
        PrivacyToggleRow(
            title = "个性化广告开关",
            subtitle = "关闭后不再精准推荐广告，仅展示通用广告",
            checked = state.value.enablePersonalizedAd,
            onCheckedChange = { newValue ->
                if (newValue) {
                    // The ad switch follows the same rule as the content switch above: enabling
                    // goes straight to the view model.
                    viewModel.setEnablePersonalizedAd(true)
                } else {
                    // Each switch writes only its own MutableState, so the two confirmations stay
                    // separate. Assigning a new NcConfirmDialogState replaces any value already
                    // held for this switch.
                    disablePersonalizedAdConfirm.value = NcConfirmDialogState(
                        title = "关闭个性化广告推荐？",
                        message = "关闭后，您可随时在「隐私设置」中重新开启。",
                        confirmText = "确认关闭",
                        cancelText = "保持开启",
                    )
                }
            },
        )
    }
}
