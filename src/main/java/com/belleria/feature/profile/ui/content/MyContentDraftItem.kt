/*
 * Renders one draft row of a lazy list through one of two optional row slots, trying draftRow
 * first and watchRow second. The row becomes a signal preview once, then goes to the chosen slot
 * with remembered click callbacks. If both slots are null, nothing is drawn.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.belleria.core.network.api.SenseNetSignalDto

import kotlin.collections.emptyList

@Composable
private fun LazyItemScope.MyContentDraftItem(
    row: MyContentDraftRow,
    draftRow: (@Composable (SenseNetSignalDto, () -> Unit, () -> Unit) -> Unit)?,
    onDraftClick: (String) -> Unit,
    watchRow: (@Composable (SenseNetSignalDto, List<String>, () -> Unit, () -> Unit) -> Unit)?,
    pendingDeleteDraftId: MutableState<String?>,
) {
    val dto = row.toSignalPreview()
    draftRow?.let {
        val onClick = remember(onDraftClick, row) { { onDraftClick(row.draftId) } }
        // Delete only records the draft id in the shared pendingDeleteDraftId state; acting on it
        // is left to whoever observes that state.
        val onDelete = remember(row) { { pendingDeleteDraftId.value = row.draftId } }
        it.invoke(dto, onClick, onDelete)
        // Returning here keeps watchRow from also drawing when draftRow exists.
        return
    }
    watchRow?.let {
        val onClick = remember(onDraftClick, row) { { onDraftClick(row.draftId) } }
        // Both watch-row callbacks open the same draft.
        val onSecondaryClick = remember(onDraftClick, row) { { onDraftClick(row.draftId) } }
        it.invoke(dto, emptyList(), onClick, onSecondaryClick)
    }
}
