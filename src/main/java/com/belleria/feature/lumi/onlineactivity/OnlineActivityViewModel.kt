package com.belleria.feature.lumi.onlineactivity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OnlineActivityViewModel(
    private val repository: OnlineActivityRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(OnlineActivityUiState())
    val state: StateFlow<OnlineActivityUiState> = _state.asStateFlow()

    /** 保证加载一次；已加载成功则不再自动刷新。 */
    fun ensureLoaded() {
        if (_state.value.isLoading) return
        // Skips only after a successful fetch. A failed load leaves loaded true with an error, so
        // the next call retries.
        if (_state.value.loaded && _state.value.errorMessage == null) return
        load()
    }

    fun refresh() {
        if (_state.value.isLoading) return
        load()
    }

    private fun load() {
        // This is set before launching, so a second call made before the coroutine runs sees
        // isLoading and returns.
        _state.value = _state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            runCatching { repository.listInProgress() }
                .onSuccess { items ->
                    runCatching { repository.refreshUnreadBadge() }
                    _state.value = OnlineActivityUiState(
                        isLoading = false,
                        items = items,
                        errorMessage = null,
                        loaded = true,
                    )
                }
                .onFailure { throwable ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = throwable.message ?: "加载失败",
                        loaded = true,
                    )
                }
        }
    }
}
