/*
 * Renders one pending-interaction row of a lazy list by index. It reads the row's submitting flag
 * and form from the shared maps, then binds that interaction into each callback it passes to the
 * card.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.feature.sidecar.domain.SidecarPendingInteraction
import com.belleria.feature.sidecar.ui.SidecarUserInputForm

/**
 * Holds the list-wide state and callbacks that every row reads. Being a data class, two instances
 * with equal fields compare equal.
 */
internal data class WorkChatPendingInteractionItem(
    val items: List<SidecarPendingInteraction>,
    val submittingInteractionIds: Set<String>,
    val readOnly: Boolean,
    val userInputForms: Map<String, SidecarUserInputForm>,
    val onUserInputChange: (SidecarPendingInteraction, String, String) -> Unit,
    val onUserInputRefresh: (SidecarPendingInteraction) -> Unit,
    val onRespondToInteraction: (SidecarPendingInteraction, String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws here, unlike the timeline
        // block's getOrNull.
        val interaction = items[index]
        // An interaction with no stored form gets a new empty SidecarUserInputForm. Each remember
        // is keyed on the callback and the interaction, so a wrapper lambda is rebuilt only when
        // one of them changes.
        WorkChatPendingInteractionCard(
            interaction = interaction,
            submitting = interaction.id in submittingInteractionIds,
            readOnly = readOnly,
            form = userInputForms[interaction.id] ?: SidecarUserInputForm(),
            onUserInputChange = remember(onUserInputChange, interaction) {
                { questionId: String, value: String ->
                    onUserInputChange(interaction, questionId, value)
                }
            },
            onUserInputRefresh = remember(onUserInputRefresh, interaction) {
                { onUserInputRefresh(interaction) }
            },
            onRespondToInteraction = remember(onRespondToInteraction, interaction) {
                { decision: String ->
                    onRespondToInteraction(interaction, decision)
                }
            }
        )
    }
}
