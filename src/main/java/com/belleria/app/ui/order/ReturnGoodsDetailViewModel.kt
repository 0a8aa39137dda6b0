/*
 * Loads one return's detail once, at construction, and exposes the result as a read-only state
 * flow. A null repository result and a thrown exception map to different error messages, and
 * loading is cleared in every outcome.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.AfterSalesRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ReturnGoodsDetailViewModel(
    private val returnId: String,
    private val repository: AfterSalesRepository
) : ViewModel() {
    
    private val _uiState = MutableStateFlow(ReturnGoodsDetailUiState())
    val uiState: StateFlow<ReturnGoodsDetailUiState> = _uiState.asStateFlow()

    init {
        loadDetail()
    }

    private fun loadDetail() {
        viewModelScope.launch {
            // Resets the error before the request; any detail already in the state is kept.
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            try {
                val detail = repository.getReturnGoodsDetail(returnId)
                if (detail != null) {
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        detail = detail
                    )
                } else {
                    // A null result means no such return exists, which is reported apart from a
                    // failed call.
                    _uiState.value = _uiState.value.copy(
                        loading = false,
                        error = "售后详情不存在"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(loading = false, error = "加载失败")
            }
        }
    }
}
