/*
 * Loads one task's probe result into a StateFlow for the UI, and quietly reloads it while the
 * result reports it is still in progress. A single delayed retry job and a counter are shared by
 * the code that schedules retries and the code that cancels them.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.AgentProbeRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentProbeResultViewModel(
    private val repository: AgentProbeRepository,
    private val taskId: String,
    private val scene: ProbeScene,
) : ViewModel() {
    private val _state = MutableStateFlow(AgentProbeResultUiState())
    val state: StateFlow<AgentProbeResultUiState> = _state.asStateFlow()
    /**
     * Only one pending retry is tracked at a time. The counter caps the silent reloads and is
     * reset only when a loaded result is no longer in progress.
     */
    private var runningRetryJob: Job? = null
    private var runningRetryCount: Int = 0

    private companion object {
        const val RUNNING_RETRY_DELAY_MS = 2000L
        const val RUNNING_RETRY_MAX = 3
    }

    init {
        // A blank ID never reaches the repository, so no load or polling starts.
        if (taskId.isBlank()) {
            _state.update { it.copy(loading = false, error = "任务 ID 无效") }
        } else {
            refresh()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            loadProbeResult(showLoading = true)
        }
    }

    /**
     * showLoading is false for polling reloads, so they neither flash the loading state nor clear
     * a shown error first. A failure keeps the last result and schedules no further retry.
     */
    private suspend fun loadProbeResult(showLoading: Boolean) {
        if (showLoading) {
            _state.update { it.copy(loading = true, error = null) }
        }
        repository.loadProbeResult(taskId, scene)
            .onSuccess { result ->
                _state.update { it.copy(loading = false, result = result, error = null) }
                if (isProbeInProgress(result.status)) {
                    scheduleRunningRetryIfNeeded()
                } else {
                    // A finished result resets the counter, so a later in-progress result gets
                    // three fresh retries.
                    cancelRunningRetry()
                }
            }
            .onFailure { throwable ->
                _state.update { it.copy(loading = false, error = throwable.message ?: "加载探查结果失败") }
            }
    }

    private fun scheduleRunningRetryIfNeeded() {
        // A retry already waiting absorbs repeated calls, such as a manual refresh made during the
        // delay.
        if (runningRetryJob?.isActive == true) return
        // With a maximum of 3, a result stuck in progress is reloaded about 2, 4 and 6 seconds
        // after the first load, and then polling stops.
        if (runningRetryCount >= RUNNING_RETRY_MAX) return
        runningRetryJob = viewModelScope.launch {
            delay(RUNNING_RETRY_DELAY_MS)
            runningRetryCount += 1
            // The reference is cleared before reloading because this coroutine is still active.
            // Otherwise the isActive guard would stop the reload from scheduling the next retry.
            runningRetryJob = null
            loadProbeResult(showLoading = false)
        }
    }

    private fun cancelRunningRetry() {
        runningRetryJob?.cancel()
        runningRetryJob = null
        runningRetryCount = 0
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
            return AgentProbeResultViewModel(repository, taskId, scene) as T
        }
    }
}
