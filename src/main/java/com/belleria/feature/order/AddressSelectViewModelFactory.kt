/*
 * Builds an AddressSelectViewModel for the ViewModel provider, passing in the order id, the
 * current address id and the repository that its constructor needs.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddressSelectViewModelFactory(
    private val orderId: String,
    private val currentAddressId: String,
    private val repository: OrderDetailRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AddressSelectViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AddressSelectViewModel(orderId, currentAddressId, repository) as T
        }
        // A request for any other class fails here instead of returning a mismatched instance.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
