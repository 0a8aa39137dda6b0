/*
 * Builds the per-index renderer for the skills list and highlights the card whose candidate ID
 * matches the highlighted ID in the UI state.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private fun SkillsItemContent(items: List<SkillCandidateDto>, state: AgentLabUiState, onAccept: (String) -> Unit, onReject: (String) -> Unit): @Composable LazyItemScope.(Int) -> Unit =
    {
        val skill = items[it]
        SkillCard(
            skill = skill,
            tab = state.skillsTab,
            highlighted = state.highlightedCandidateId == skill.candidateID,
            onAccept = remember(onAccept, skill) {
                SkillAcceptCallback(onAccept, skill)
            },
            onReject = remember(onReject, skill) {
                SkillRejectCallback(onReject, skill)
            }
        )
    }
