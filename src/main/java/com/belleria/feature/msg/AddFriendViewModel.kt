/*
 * Loads the signed-in user's profile text and personal QR code once into a state flow that the
 * screen observes. load() first fills the name and member id from AuthManager and sets the loading
 * flag in one update. It then starts a coroutine whose result sets either the QR image or an error
 * message, and clears loading either way. clearError lets the screen dismiss a shown error without
 * touching the rest of the state.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.auth.AuthManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddFriendViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(AddFriendUiState())
    val uiState: StateFlow<AddFriendUiState> = _uiState.asStateFlow()
    /**
     * This flag is set before the fetch starts and is never reset, so later load() calls on this
     * instance do nothing, even after a failure.
     */
    private var loaded = false

    fun load() {
        if (loaded) return
        loaded = true
        val user = AuthManager.user.value
        _uiState.update {
            // A null user or a blank username gives the placeholder name, and a null member id
            // gives empty text rather than "null".
            it.copy(
                displayName = user?.username?.ifBlank { null } ?: "未命名用户",
                memberIdText = user?.memberId?.toString().orEmpty(),
                isLoading = true,
                error = null
            )
        }

        viewModelScope.launch {
            ImMessageGateway.getMyQrcode()
                .onSuccess { qrcode ->
                    _uiState.update {
                        // A blank image string is stored as null, so the screen sees no QR code
                        // rather than an empty image.
                        it.copy(
                            qrCodeBase64 = qrcode.imageBase64.takeIf { it.isNotBlank() },
                            isLoading = false,
                            error = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // qrCodeBase64 keeps its previous value; only loading and error change,
                        // and a failure without a message gets the fixed fallback text.
                        it.copy(
                            isLoading = false,
                            error = error.message ?: "获取个人二维码失败"
                        )
                    }
                }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AddFriendViewModel() as T
        }
    }
}
