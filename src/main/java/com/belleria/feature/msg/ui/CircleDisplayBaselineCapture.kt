/*
 * Captures the view model's circle display baseline once each time the sheet flag turns true.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import com.belleria.feature.msg.GroupSettingsViewModel

@Composable
internal fun CircleDisplayBaselineCapture(
    showCircleDisplaySheet: MutableState<Boolean>,
    viewModel: GroupSettingsViewModel
) {
    // Restarts on every flag change, and closing the sheet does nothing.
    LaunchedEffect(showCircleDisplaySheet.value) {
        if (showCircleDisplaySheet.value) {
            viewModel.captureCircleDisplayBaseline()
        }
    }
}
