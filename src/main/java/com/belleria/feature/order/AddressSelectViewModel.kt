/*
 * Loads the receiver address list, keeps track of the picked entry, and sends it to the repository
 * as the order's new consignee. Every step swaps in a copied state on one StateFlow, so the UI
 * reads the loading, submitting, error and success flags instead of return values. Loading starts
 * at construction. Submit does nothing until a loaded address is selected.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AddressSelectViewModel(
    private val orderId: String,
    private val currentAddressId: String,
    private val repository: OrderDetailRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AddressSelectUiState(orderId, currentAddressId, loading = true))
    val uiState: StateFlow<AddressSelectUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(loading = true, error = null)
            val list = repository.getReceiverAddressListDefault()
            // Preselects the order's current address if the list still holds it, otherwise the
            // first entry. An empty list leaves the selection null and sets the no-address
            // message.
            _uiState.value = _uiState.value.copy(
                loading = false,
                addresses = list,
                selectedAddressId = list.find { it.id == currentAddressId }?.id ?: list.firstOrNull()?.id,
                error = if (list.isEmpty()) "暂无可用收货地址" else null
            )
        }
    }

    fun select(addressId: String) {
        _uiState.value = _uiState.value.copy(selectedAddressId = addressId)
    }

    fun submit() {
        val state = _uiState.value
        // The state is read before launching, so the payload uses the selection made at call time.
        // A missing or stale selection returns without sending a request.
        val address = state.addresses.find { it.id == state.selectedAddressId } ?: return
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(submitting = true, error = null)
            val payload = UpdateConsigneePayload(
                orderId = state.orderId,
                consigneeId = address.id,
                consignee = address.receiverName,
                phone = address.phone,
                address = address.address,
                countryCode = address.countryCode,
                provinceCode = address.provinceCode,
                cityCode = address.cityCode,
                districtCode = address.districtCode,
                streetCode = address.streetCode,
                postalCode = address.postalCode,
                telephone = address.tel
            )
            val ok = repository.updateConsignee(payload)
            // On failure, submitSuccess keeps its earlier value and only error gets the failure
            // message.
            _uiState.value = if (ok) {
                _uiState.value.copy(submitting = false, submitSuccess = true)
            } else {
                _uiState.value.copy(submitting = false, error = "地址更新失败")
            }
        }
    }
}
