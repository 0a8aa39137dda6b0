/*
 * Loads the shared form of a task's probe result into a StateFlow for the UI, once at construction
 * and again on each refresh call, with no polling.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.AgentProbeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentProbeShareResultViewModel(
    private val repository: AgentProbeRepository,
    private val taskId: String,
    private val scene: ProbeScene,
) : ViewModel() {
    private val _state = MutableStateFlow(AgentProbeResultUiState())
    val state: StateFlow<AgentProbeResultUiState> = _state.asStateFlow()

    init {
        // A blank ID sets an error without calling the repository.
        if (taskId.isBlank()) {
            _state.update { it.copy(loading = false, error = "任务 ID 无效") }
        } else {
            refresh()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing error here removes a stale message after a later success, because the
            // success branch sets only loading and result.
            _state.update { it.copy(loading = true, error = null) }
            // On failure the previous result stays, and the error falls back to a fixed text when
            // the exception has no message.
            repository.loadShareProbeResult(taskId, scene)
                .onSuccess { result ->
                    _state.update { it.copy(loading = false, result = result) }
                }
                .onFailure { throwable ->
                    _state.update { it.copy(loading = false, error = throwable.message ?: "加载探查结果失败") }
                }
        }
    }

    class Factory(
        private val repository: AgentProbeRepository,
        private val taskId: String,
        private val scene: ProbeScene,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked, so the cast holds only when this view model type is
         * requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AgentProbeShareResultViewModel(repository, taskId, scene) as T
        }
    }
}
