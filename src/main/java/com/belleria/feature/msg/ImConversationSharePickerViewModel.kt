/*
 * Backs a picker for sharing a pending card into a recent conversation. Contacts load as soon as
 * the ViewModel is created, up to 100 rows, with a hint when none come back. Sending takes the
 * card from PendingImShareCard and passes it to ImShareToConversation. The outcome goes back
 * through a callback rather than through state.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.msg.share.PendingImShareCard
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ImConversationSharePickerViewModel(
    private val imShare: ImShareToConversation
) : ViewModel() {

    private val _uiState = MutableStateFlow(ImConversationSharePickerUiState())
    val uiState: StateFlow<ImConversationSharePickerUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, emptyHint = null) }
            // One failed load is retried once after 350 ms, and only the second result is shown.
            var result = imShare.loadVisibleContacts(100)
            if (result.isFailure) {
                delay(350L)
                result = imShare.loadVisibleContacts(100)
            }
            result.onSuccess { rows ->
                _uiState.update {
                    it.copy(
                        items = rows,
                        isLoading = false,
                        emptyHint = if (rows.isEmpty()) {
                            "暂无会话，请先发起聊天"
                        } else {
                            null
                        }
                    )
                }
            }
            result.onFailure { e ->
                _uiState.update {
                    // A failure leaves the previous items in place. When the exception has no
                    // message, a generic text is used.
                    it.copy(isLoading = false, error = e.message ?: "加载失败")
                }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun sendToContact(contact: ShareRecentContact, onResult: (Result<Unit>) -> Unit) {
        // consume() takes the pending card, so a second send finds nothing and reports failure
        // without calling imShare.
        val draft = PendingImShareCard.consume()
            ?: run {
                onResult(Result.failure(IllegalStateException("分享已失效，请重试")))
                return
            }
        // The send result is mapped to Unit before it reaches the caller.
        imShare.sendCard(contact, draft) { result ->
            onResult(result.map { })
        }
    }

    class Factory(
        private val imShare: ImShareToConversation
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ImConversationSharePickerViewModel(imShare) as T
    }
}
