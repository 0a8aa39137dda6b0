/*
 * Fetches a page of flight orders by status and keyword and publishes loading, items or a fixed
 * error message through a state flow, which starts in loading.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 机票订单列表ViewModel
 */
class AirTicketOrderListViewModel(private val repository: AirTicketRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(AirTicketOrderListUiState(loading = true))
    val uiState: StateFlow<AirTicketOrderListUiState> = _uiState.asStateFlow()
    private var fetchJob: Job? = null

    fun fetchOrders(status: String, keyword: String? = null) {
        val cleanKeyword = keyword?.trim().orEmpty()
        // Cancelling the earlier job first keeps a slow older response from overwriting the
        // results of a newer request.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            runCatching { repository.getFlightOrderPage(status, cleanKeyword) }
                .onSuccess { page ->
                    _uiState.value = AirTicketOrderListUiState(loading = false, items = page?.items.orEmpty())
                }
                .onFailure {
                    // Cancellation is rethrown so that a superseded job ends without setting the
                    // error state.
                    if (it is CancellationException) throw it
                    _uiState.value = AirTicketOrderListUiState(loading = false, error = "加载机票订单失败")
                }
        }
    }
}
