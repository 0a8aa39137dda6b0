/*
 * Shows each user message from the view model as a weak prompt.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.GroupSettingsViewModel

import kotlinx.coroutines.flow.collectLatest

@Composable
internal fun UserMessagesCollector(viewModel: GroupSettingsViewModel) {
    // Keyed on the view model, so a new view model restarts collection.
    LaunchedEffect(viewModel) { viewModel.userMessages.collectLatest { NcWeakPrompt.show(it) } }
}
