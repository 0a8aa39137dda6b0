/*
 * Hides the circle display sheet when the UI state asks for it, and tells the view model the
 * request was consumed.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.belleria.feature.msg.GroupSettingsUiState
import com.belleria.feature.msg.GroupSettingsViewModel

@Composable
internal fun CircleDisplaySheetCloser(
    showCircleDisplaySheet: MutableState<Boolean>,
    viewModel: GroupSettingsViewModel,
    uiState: State<GroupSettingsUiState>
) {
    // Runs only when this flag's value changes, and the check ignores the change back to false.
    LaunchedEffect(uiState.value.shouldCloseCircleDisplaySheet) {
        if (uiState.value.shouldCloseCircleDisplaySheet) {
            showCircleDisplaySheet.value = false
            viewModel.consumeCircleDisplaySheetClose()
        }
    }
}
