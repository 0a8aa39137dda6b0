/*
 * Loads one order's payment options on creation, lets the user pick one, and submits that pick.
 * Each step publishes a new OrderPayUiState through a read-only StateFlow. Every update copies the
 * current state, so fields a step does not name keep their values.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderPayViewModel(
    private val orderNo: String,
    private val repository: OrderPayRepository
) : ViewModel() {
    /**
     * Starts with loading true, so the screen shows progress before the options arrive.
     */
    private val _uiState = MutableStateFlow(OrderPayUiState(orderNo = orderNo, loading = true))
    val uiState: StateFlow<OrderPayUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val types = repository.getPayTypes("ORDER", orderNo)
            // The first option becomes the default choice.
            _uiState.value = _uiState.value.copy(loading = false, payTypes = types, selectedIndex = 0)
        }
    }

    fun select(index: Int) {
        // Out-of-range indexes are ignored, and while the list is empty every index is out of
        // range.
        if (index in uiState.value.payTypes.indices) {
            _uiState.value = _uiState.value.copy(selectedIndex = index, error = null)
        }
    }

    fun submit() {
        viewModelScope.launch {
            val types = uiState.value.payTypes
            // getOrNull returns null for an empty list, for example while options are still
            // loading. That case sets an error instead of throwing.
            val selected = types.getOrNull(uiState.value.selectedIndex)
            if (selected == null) {
                _uiState.value = _uiState.value.copy(error = "请选择支付方式")
                return@launch
            }
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val res = repository.submitPay("ORDER", listOf(orderNo), selected)
            // A null result means failure, and loading is cleared on both paths.
            if (res == null) {
                _uiState.value = _uiState.value.copy(loading = false, error = "支付请求失败，请稍后重试")
            } else {
                _uiState.value = _uiState.value.copy(loading = false, payResult = res)
            }
        }
    }
}
