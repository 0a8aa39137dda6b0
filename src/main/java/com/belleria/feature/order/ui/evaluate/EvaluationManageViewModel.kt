/*
 * Loads the first page of both review lists for the review management page into one StateFlow.
 * refresh is the only public action and is called by the screen on every resume.
 */
package com.belleria.feature.order.ui.evaluate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.feature.order.EvaluationRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 评价管理：待评价与已评价两个列表（首屏各一页），页面每次显示时由页面刷新。 */
class EvaluationManageViewModel(private val repository: EvaluationRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(EvaluationManageUiState())
    val uiState: StateFlow<EvaluationManageUiState> = _uiState.asStateFlow()

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            runCatching {
                // Both requests run one after the other inside one runCatching, each asking for
                // page 1 with PAGE_SIZE items. If either one fails, both old lists are kept and
                // only the error is set.
                repository.getWaitEvaluationList(1, PAGE_SIZE) to repository.getCompleteEvaluationList(1, PAGE_SIZE)
            }.onSuccess { (wait, complete) ->
                _uiState.update { it.copy(waitList = wait, completeList = complete, isLoading = false) }
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "加载失败") }
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

class EvaluationManageViewModelFactory(private val repository: EvaluationRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EvaluationManageViewModel(repository) as T
}
