/*
 * Keeps the home screen's recos, circles and people in a StateFlow and reloads all three from the
 * repository when the view model is created and on each refresh call.
 */
package com.belleria.feature.lumi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.LumiHomeRepository
import com.belleria.feature.lumi.data.LumiHomeRepositoryMock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LumiHomeViewModel(
    private val repository: LumiHomeRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(LumiHomeUiState())
    val state: StateFlow<LumiHomeUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Loading is set first, so observers see it while the three repository calls run one
            // after another.
            _state.update { it.copy(loading = true) }
            runCatching {
                // The new state is built whole, so if any call throws, no list is replaced.
                LumiHomeUiState(
                    recos = repository.listRecos(),
                    circles = repository.listCircles(),
                    people = repository.listPeople(),
                    loading = false,
                )
            }.onSuccess { newState ->
                _state.value = newState
            }.onFailure {
                // On failure the earlier lists stay and only the loading flag is cleared.
                _state.update { previous ->
                    previous.copy(loading = false)
                }
            }
        }
    }

    companion object {
        /**
         * Ignores modelClass and always builds the view model with LumiHomeRepositoryMock.
         */
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LumiHomeViewModel(
                    repository = LumiHomeRepositoryMock(),
                ) as T
            }
        }
    }
}
