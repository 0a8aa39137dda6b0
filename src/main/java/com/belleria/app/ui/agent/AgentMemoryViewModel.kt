/*
 * Loads a display profile and the latest distill events from DigitalProfileRepository and
 * publishes them as one AgentMemoryUiState StateFlow. A load starts on construction and again on
 * each onRetry. Each load marks the state as loading, runs both requests together, and then writes
 * either an error or both results. Factory builds the view model with a supplied repository.
 */
package com.belleria.app.ui.agent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.DigitalProfileRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AgentMemoryViewModel(
    private val repository: DigitalProfileRepository
) : ViewModel() {

    private val _state = MutableStateFlow(AgentMemoryUiState.initial)
    val state: StateFlow<AgentMemoryUiState> = _state.asStateFlow()

    init {
        loadAll()
    }

    fun onRetry() {
        loadAll()
    }

    /**
     * Loads are not cancelled or merged, so a retry during a load starts a second one, and
     * whichever finishes last sets the state.
     */
    private fun loadAll() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }

            // Both requests run concurrently; the profile result is checked first.
            val profileDeferred = async { repository.loadDisplayProfile() }
            val eventsDeferred = async { repository.loadLatestDistillEvents(10) }

            val profileResult = profileDeferred.await()
            // Both results are awaited before either is checked, so even a quick profile failure
            // shows only after the events request ends.
            val eventsResult = eventsDeferred.await()

            // A profile error takes precedence over an events error. On failure, copy changes only
            // isLoading and error, so earlier profile and events stay shown.
            profileResult
                .onFailure { e ->
                    _state.update { it.copy(isLoading = false, error = e.message ?: e.toString()) }
                }
                .onSuccess { profile ->
                    eventsResult
                        .onFailure { e ->
                            _state.update {
                                it.copy(isLoading = false, error = e.message ?: e.toString())
                            }
                        }
                        .onSuccess { events ->
                            _state.update {
                                it.copy(
                                    isLoading = false,
                                    displayProfile = profile,
                                    recentEvents = events,
                                    error = null
                                )
                            }
                        }
                }
        }
    }

    class Factory(
        private val repository: DigitalProfileRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AgentMemoryViewModel(repository) as T
        }
    }
}
