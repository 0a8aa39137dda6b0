/*
 * Holds the screen state for one task's detail view. It loads the task definition and its timeline
 * from AgentLabRepository in two separate coroutines. Each coroutine updates its own loading,
 * error and data fields in one StateFlow. Loading starts in init when the id is non-blank, and
 * refresh can repeat it.
 */
package com.belleria.app.ui.agentlab

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AgentTaskDetailViewModel(
    private val repo: AgentLabRepository,
    private val taskId: String,
) : ViewModel() {

    private val _state = MutableStateFlow(AgentTaskDetailUiState())
    val state: StateFlow<AgentTaskDetailUiState> = _state.asStateFlow()

    init {
        // A blank id never starts a load, so the state keeps its defaults.
        if (taskId.isNotBlank()) {
            refresh(taskId)
        }
    }

    fun refresh(taskId: String = this.taskId) {
        if (taskId.isBlank()) return
        loadTaskDetail(taskId)
        loadTaskTimeline(taskId)
    }

    private fun loadTaskDetail(taskId: String) {
        // Clears the old detail and error before the request, so a failed reload shows no stale
        // data.
        _state.value = _state.value.copy(
            taskDetailLoading = true,
            taskDetailError = null,
            taskDetail = null,
        )
        viewModelScope.launch {
            val response = repo.getTaskDefinition(taskId)
            // The Result is split here: success fills taskDetail, while failure leaves it null and
            // stores only the exception message, which is null if the exception has none.
            _state.value = _state.value.copy(
                taskDetail = response.getOrNull(),
                taskDetailLoading = false,
                taskDetailError = response.exceptionOrNull()?.message,
            )
        }
    }

    private fun loadTaskTimeline(taskId: String) {
        _state.value = _state.value.copy(
            timelineLoading = true,
            timelineError = null,
            timeline = null,
        )
        viewModelScope.launch {
            val response = repo.getTaskTimeline(taskId, 20)
            _state.value = _state.value.copy(
                timeline = response.getOrNull(),
                timelineLoading = false,
                timelineError = response.exceptionOrNull()?.message,
            )
        }
    }

    class Factory(
        private val repo: AgentLabRepository,
        private val taskId: String,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model, so the factory must only be
            // asked for AgentTaskDetailViewModel.
            return AgentTaskDetailViewModel(repo, taskId) as T
        }
    }
}
