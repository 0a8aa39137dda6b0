/*
 * Loads one task run and presents its outcome. refresh fetches the run by runId, then looks up the
 * task definition for a title. It writes the combined result, or an error, into a StateFlow. The
 * first load starts from init.
 */
package com.belleria.app.ui.agentlab

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentTaskRunResultViewModel(
    private val repository: AgentLabRepository,
    private val taskId: String,
    private val runId: String,
) : ViewModel() {
    /**
     * Seeds the ids from the constructor so they are visible while the first load is pending.
     */
    private val _state = MutableStateFlow(
        AgentTaskRunResultUiState(
            taskId = taskId,
            runId = runId,
        ),
    )
    val state: StateFlow<AgentTaskRunResultUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Earlier fields are kept during a reload; only the loading flag and error change.
            _state.update { it.copy(loading = true, error = null) }
            repository.getTaskRun(runId)
                .onSuccess { run ->
                    val resolvedTaskID = run.taskID.trim().ifBlank { taskId }
                    // A failed definition lookup does not fail the screen; the title falls back to
                    // the resolved task id instead.
                    val title = repository.getTaskDefinition(resolvedTaskID).getOrNull()?.title?.trim()
                        .orEmpty()
                        .ifBlank { resolvedTaskID }
                    _state.update {
                        it.copy(
                            loading = false,
                            error = null,
                            taskId = resolvedTaskID,
                            title = title,
                            status = run.status,
                            finishedAt = run.finishedAt,
                            summary = run.userDeliverableText(),
                        )
                    }
                }
                .onFailure { failure ->
                    _state.update {
                        // On failure the previous run fields stay in place, and a null or blank
                        // message is replaced by a fixed fallback text.
                        it.copy(
                            loading = false,
                            error = failure.message.orEmpty().trim().ifBlank { "加载失败，请稍后重试" },
                        )
                    }
                }
        }
    }

    class Factory(
        private val repository: AgentLabRepository,
        private val taskId: String,
        private val runId: String,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AgentTaskRunResultViewModel(repository, taskId, runId) as T
        }
    }
}
