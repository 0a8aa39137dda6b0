/*
 * Loads home data once at creation in viewModelScope and publishes it as a read-only StateFlow;
 * the UI observes uiState, while only this class writes _uiState.
 */
package com.belleria.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: HomeRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            try {
                // 依次拉取 banner、分类和商品流
                val banners = repository.getBannerList()
                val categories = repository.getCategoryList()
                val goods = repository.getGoodsFeed()
                // 全部拉取完成后一次性写入并结束加载状态
                _uiState.value = HomeUiState(
                    loading = false,
                    items = goods,
                    banners = banners,
                    categories = categories
                )
            } catch (e: Exception) {
                // Rethrowing cancellation lets the coroutine stop instead of writing a state after
                // the scope is cancelled.
                if (e is CancellationException) throw e
                // Any failure drops results already fetched, because all three are written
                // together only on success.
                _uiState.value = HomeUiState(loading = false)
            }
        }
    }
}
