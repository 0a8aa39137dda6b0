/*
 * Drives a group profile screen opened from a scanned token. It loads a preview of the group, then
 * either joins the group or, if already joined, builds a descriptor for opening the hosted group
 * conversation. load() fetches the preview once into uiState. onPrimaryAction() reads that state
 * and publishes a HostedGroupDescriptor on pendingHostedGroup for the UI to act on. The UI then
 * calls clearPendingHostedGroup after handling it and consumeError after showing an error. Both
 * paths choose between circle and user gateway calls depending on whether groupScope equals
 * "CIRCLE", ignoring case.
 */
package com.belleria.feature.msg

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.GroupScanPreviewResult
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.SystemGroupInfo
import com.belleria.feature.msg.ui.HostedGroupDescriptor
import com.belleria.feature.msg.ui.HostedGroupScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupProfileViewModel(private val token: String) : ViewModel() {
    /**
     * The ViewModel needs the scanned token in its constructor, so this factory supplies it when
     * the ViewModel is created.
     */
    class Factory(private val token: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = GroupProfileViewModel(token) as T
    }

    /**
     * Starting with isLoading true makes onPrimaryAction a no-op until the first preview has been
     * applied or has failed.
     */
    private val _uiState = MutableStateFlow(GroupProfileUiState(token = token, isLoading = true))
    val uiState: StateFlow<GroupProfileUiState> = _uiState.asStateFlow()
    private val _pendingHostedGroup = MutableStateFlow<HostedGroupDescriptor?>(null)
    val pendingHostedGroup: StateFlow<HostedGroupDescriptor?> = _pendingHostedGroup.asStateFlow()
    /**
     * Set before the fetch starts, so calling load again does nothing, even after the preview
     * failed.
     */
    private var loaded = false

    fun load() {
        if (loaded) return
        loaded = true
        viewModelScope.launch {
            refreshPreview()
        }
    }

    fun onPrimaryAction() {
        val currentState = _uiState.value
        // Ignores taps while a preview or action is in flight, or when the token is blank, so only
        // one join runs at a time.
        if (currentState.isLoading || currentState.isActionLoading || currentState.token.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isActionLoading = true, error = null) }
            val result = runCatching {
                // An already-joined group skips the join calls and only resolves the descriptor,
                // possibly without any network call.
                if (currentState.joined) {
                    return@runCatching resolveHostedGroupDescriptor(currentState)
                }
                val isCircle = currentState.groupScope.equals("CIRCLE", ignoreCase = true)
                val joined = if (isCircle) {
                    ImMessageGateway.joinCircleByScan(currentState.token).getOrThrow()
                } else {
                    ImMessageGateway.joinByScan(currentState.token).getOrThrow()
                }
                val group = if (isCircle) {
                    ImMessageGateway.getCircleGroup(joined.managedGroupID).getOrThrow()
                } else {
                    ImMessageGateway.getGroup(joined.managedGroupID).getOrThrow()
                }
                HostedGroupDescriptor(
                    managedGroupId = joined.managedGroupID,
                    conversationId = group.conversationId?.takeIf { it.isNotBlank() } ?: "sg_${joined.managedGroupID}",
                    hostBotUserId = joined.hostBotUserID,
                    title = group.groupName.ifBlank { currentState.groupName.ifBlank { "群聊" } },
                    scope = if (isCircle) HostedGroupScope.CIRCLE else HostedGroupScope.USER,
                    groupId = joined.managedGroupID
                ).also {
                    // Marking the state joined here means a later tap takes the already-joined
                    // path instead of joining a second time.
                    _uiState.update { state ->
                        state.copy(
                            joined = true,
                            hostBotUserId = it.hostBotUserId,
                            conversationId = it.conversationId,
                            isActionLoading = false,
                            error = null
                        )
                    }
                }
            }
            // Any getOrThrow failure inside runCatching ends up in onFailure. Success hands the
            // descriptor to the UI and clears the action spinner.
            result.onSuccess { descriptor ->
                _pendingHostedGroup.value = descriptor
                _uiState.update { it.copy(isActionLoading = false, error = null) }
            }.onFailure { error ->
                Log.e("GroupProfileVM", "group profile action failed", error)
                // The error text comes from groupProfileErrorMessage and stays in uiState until
                // consumeError clears it.
                _uiState.update {
                    it.copy(isActionLoading = false, error = groupProfileErrorMessage(error))
                }
            }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearPendingHostedGroup() {
        _pendingHostedGroup.value = null
    }

    /**
     * Clears any earlier error and shows loading, then either applies the preview or records the
     * failure.
     */
    private suspend fun refreshPreview() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        val result = ImMessageGateway.getGroupPreviewByScan(token)
        result.onSuccess { preview ->
            applyPreview(preview)
        }.onFailure {
            Log.e("GroupProfileVM", "load preview failed", it)
            _uiState.update { state ->
                state.copy(isLoading = false, error = groupProfileErrorMessage(it))
            }
        }
    }

    /**
     * Replaces every preview-derived field in one update and ends both loading flags. Owner
     * details come from preview.owner when present; otherwise ownerMemberId falls back to the
     * group's own value and ownerName becomes empty.
     */
    private fun applyPreview(preview: GroupScanPreviewResult) {
        _uiState.update { state ->
            state.copy(
                groupScope = preview.group.scope,
                managedGroupId = preview.group.managedGroupId,
                groupId = preview.group.groupId,
                hostBotUserId = preview.group.hostBotUserID,
                groupName = preview.group.groupName,
                groupAvatar = preview.group.faceUrl,
                memberCount = preview.memberCount,
                ownerMemberId = preview.owner?.memberId ?: preview.group.ownerMemberId,
                ownerName = preview.owner?.name.orEmpty(),
                ownerAvatar = preview.owner?.avatar,
                conversationId = preview.group.conversationId,
                joined = preview.group.joined,
                isLoading = false,
                isActionLoading = false,
                error = null
            )
        }
    }

    /**
     * Only the preview's joined flag and ids are used here. The fast path returns without I/O, and
     * the lookup below can throw, which the caller's runCatching reports.
     */
    private suspend fun resolveHostedGroupDescriptor(state: GroupProfileUiState): HostedGroupDescriptor {
        val isCircle = state.groupScope.equals("CIRCLE", ignoreCase = true)
        val scope = if (isCircle) HostedGroupScope.CIRCLE else HostedGroupScope.USER
        val conversationId = state.conversationId
        // Everything needed is already known, so no backend lookup is required.
        if (
            state.managedGroupId.isNotBlank() &&
            state.hostBotUserId.isNotBlank() &&
            !conversationId.isNullOrBlank()
        ) {
            return HostedGroupDescriptor(
                managedGroupId = state.managedGroupId,
                conversationId = conversationId,
                hostBotUserId = state.hostBotUserId,
                title = state.groupName.ifBlank { "群聊" },
                scope = scope,
                groupId = state.managedGroupId
            )
        }
        // Reached when any of managedGroupId, hostBotUserId or conversationId is blank. The group
        // is then fetched to fill in what is missing.
        val group: SystemGroupInfo = if (isCircle) {
            ImMessageGateway.getCircleGroup(state.managedGroupId).getOrThrow()
        } else {
            ImMessageGateway.getGroup(state.managedGroupId).getOrThrow()
        }
        // Backend values win, and state values are the fallback. A blank backend hostBotUserId
        // keeps the preview's one, and a blank title falls back to the preview name and then to
        // the default label.
        return HostedGroupDescriptor(
            managedGroupId = state.managedGroupId,
            conversationId = group.conversationId?.takeIf { it.isNotBlank() } ?: "sg_${state.managedGroupId}",
            hostBotUserId = group.hostBotUserId.orEmpty().ifBlank { state.hostBotUserId },
            title = group.groupName.ifBlank { state.groupName.ifBlank { "群聊" } },
            scope = scope,
            groupId = state.managedGroupId
        )
    }
}
