/*
 * Gathers detail, member and follow state for the slim top bar and builds its click handlers.
 * Share and delete only raise the shared sheet and confirmation flags, and follow forwards to the
 * ViewModel. Edit first dismisses all overlays, then opens the editor with the current signal id.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun SignalDetailSlimTopBarContent(
    viewModel: SignalDetailViewModel,
    onBack: () -> Unit,
    dismissAllOverlays: () -> Unit,
    uiState: State<SignalDetailUiState>,
    onEditSignal: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    showShareSheet: MutableState<Boolean>,
    showDeleteConfirm: MutableState<Boolean>
) {
    val detail = uiState.value.detail
    val currentMemberId = viewModel.currentMemberId
    val isFollowed = uiState.value.isFollowed
    val followLoading = uiState.value.followLoading
    // Keyless remember, as with onDelete, keeps the first showShareSheet state it received.
    val onShare = remember { { showShareSheet.value = true } }
    val onEdit = remember(dismissAllOverlays, uiState, onEditSignal) {
        {
            dismissAllOverlays()
            // Reads uiState at click time, so a missing detail gives an empty id and the blank
            // check below skips the editor.
            val signalId = uiState.value.detail?.signalId ?: ""
            // Only open the editor once the signal id is known.
            if (signalId.isNotBlank()) {
                onEditSignal(signalId)
            }
        }
    }
    val onDelete = remember { { showDeleteConfirm.value = true } }
    val onFollow = remember(viewModel) { { viewModel.toggleFollow() } }

    SignalDetailSlimTopBar(
        detail,
        currentMemberId,
        isFollowed,
        followLoading,
        onBack,
        onShare,
        onEdit,
        onDelete,
        onMemberClick,
        onFollow
    )
}
