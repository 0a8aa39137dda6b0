/*
 * Loads one order's logistics progress into a single StateFlow. Construction starts a fetch, the
 * repository result becomes map points via toMapPoints, and MapManager turns those points into a
 * driving route. The detail-sheet flag lives in the same state, so the fetch and the sheet toggles
 * all write through _uiState.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.repo.OrderRepository
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderLogisticsViewModel(
    private val orderId: String,
    private val repository: OrderRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrderLogisticsUiState())
    val uiState: StateFlow<OrderLogisticsUiState> = _uiState.asStateFlow()

    init {
        fetchLogistics()
    }

    fun fetchLogistics() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            val item = repository.getOrderLogisticsProgress(orderId)
            if (item == null) {
                // A missing result replaces the whole state. This drops any earlier item and
                // resets the sheet flag to its default.
                _uiState.value = OrderLogisticsUiState(isLoading = false, error = "物流信息加载失败")
                return@launch
            }
            val points = item.toMapPoints()
            // A null route result leaves routePoints empty, while the markers are still shown.
            val routePoints = MapManager.getDrivingRoutePath(points.map { MapCoordinate(it.latitude, it.longitude) })?.points.orEmpty()
            _uiState.value = OrderLogisticsUiState(
                isLoading = false,
                item = item,
                mapPoints = points,
                routePoints = routePoints,
                showDetailSheet = _uiState.value.showDetailSheet
            )
        }
    }

    fun showDetailSheet() {
        _uiState.value = _uiState.value.copy(showDetailSheet = true)
    }

    fun hideDetailSheet() {
        _uiState.value = _uiState.value.copy(showDetailSheet = false)
    }
}
