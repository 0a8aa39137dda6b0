/*
 * Drives the create-group screen through one StateFlow of CreateGroupUiState. createGroup checks
 * the name and marks the state as submitting. It then makes sure the IM connection is up and asks
 * the gateway to create the group. The result becomes either a CreatedChatTarget or an error
 * message. After reacting to either, the UI can call clearCreatedTarget or clearError to reset it.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.IMConnectionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CreateGroupViewModel : ViewModel() {

    /**
     * Every change goes through update, which applies each copy atomically, so writes from the
     * coroutine and from UI calls don't overwrite each other.
     */
    private val _uiState = MutableStateFlow(CreateGroupUiState())
    val uiState: StateFlow<CreateGroupUiState> = _uiState.asStateFlow()

    fun createGroup(groupName: String, introduction: String) {
        // A blank name such as "   " only sets a validation error and leaves isSubmitting false,
        // so no request starts.
        if (groupName.isBlank()) {
            _uiState.update { it.copy(error = "请输入群名称") }
            return
        }
        // Ignores repeat calls while a request is in flight; both the success and failure branches
        // reset the flag.
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            // Loading shows before the connection is ensured; starting a request clears any earlier
            // error.
            IMConnectionManager.ensureConnectedAsync()
            // Both fields are trimmed before sending; the call returns a Result, so failures come
            // in through onFailure instead of being thrown.
            ImMessageGateway.createUserGroup(groupName.trim(), introduction.trim())
                .fold(
                    onSuccess = { outcome ->
                        // Fall back to a locally built "sg_" id when the backend can't resolve the conversation
                        val conversationId = outcome.conversationId
                            ?: ImMessageGateway.resolveConversationIdByGroupId(outcome.groupId).getOrNull()
                            ?: ("sg_" + outcome.groupId)
                        val title = outcome.groupName.ifBlank { groupName.trim() }
                        _uiState.update {
                            // The conversation id comes from the first non-null of three sources:
                            // outcome.conversationId, a lookup by group id, then "sg_" plus the
                            // group id. The title falls back to the trimmed input when the
                            // returned name is blank.
                            it.copy(
                                isSubmitting = false,
                                createdTarget = CreatedChatTarget(
                                    targetId = outcome.groupId,
                                    title = title,
                                    groupId = outcome.groupId,
                                    isGroup = true,
                                    hostBotUserID = outcome.hostBotUserID,
                                    conversationId = conversationId
                                )
                            )
                        }
                    },
                    onFailure = { t ->
                        _uiState.update { it.copy(isSubmitting = false, error = t.message ?: "创建群聊失败") }
                    }
                )
        }
    }

    /**
     * Resets the one-shot result so that an observer reading createdTarget again sees null.
     */
    fun clearCreatedTarget() {
        _uiState.update { it.copy(createdTarget = null) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always returns a CreateGroupViewModel, so the unchecked cast
            // only holds when this view model is requested.
            return CreateGroupViewModel() as T
        }
    }
}
