/*
 * Renders SkillsContentPanel as a lazy list item, wiring tab selection, accept and reject to the
 * view model.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.SkillsContentItem(
    identifiedCount: Int,
    pendingCount: Int,
    viewModel: AgentLabViewModel,
    uiState: AgentLabUiState
) {
    // Arguments are positional, so this order must match the panel's parameters.
    SkillsContentPanel(
        uiState,
        identifiedCount,
        pendingCount,
        viewModel::selectSkillsTab,
        { suggestion: String -> viewModel.acceptSkill(suggestion) },
        { suggestion: String -> viewModel.rejectSkill(suggestion) }
    )
}
