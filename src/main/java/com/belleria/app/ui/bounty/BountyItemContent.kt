/*
 * Builds the per-index row lambda for a lazy bounty list, marking a row as deleting when its id
 * matches the state's deletingBountyId.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.belleria.app.data.model.BountyDetailResponse

internal fun bountyItemContent(
    items: List<*>,
    uiState: State<MyBountyUiState>,
    pendingDeleteId: MutableState<String?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val bounty = items[index] as BountyDetailResponse
    val isDeleting = uiState.value.deletingBountyId == bounty.bountyID.toString()
    val onDeleteAction: () -> Unit = remember(bounty) {
        MyBountyDeleteAction(bounty = bounty, pendingDeleteId = pendingDeleteId)
    }
    MyBountyCard(
        response = bounty,
        isDeleting = isDeleting,
        onDelete = onDeleteAction
    )
}
