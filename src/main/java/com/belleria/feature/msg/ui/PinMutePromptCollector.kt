/*
 * Shows each pin or mute prompt from the view model as a weak prompt.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.GroupSettingsViewModel

import kotlinx.coroutines.flow.collectLatest

@Composable
internal fun PinMutePromptCollector(viewModel: GroupSettingsViewModel) {
    // Collects while this is composed and restarts only for a different view model.
    LaunchedEffect(viewModel) {
        viewModel.pinMutePrompts.collectLatest { NcWeakPrompt.show(it.message, it.durationMs) }
    }
}
