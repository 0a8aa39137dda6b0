/*
 * Builds the order detail ViewModel with its order id, fallback status, fallback time and
 * repository, which a no-argument construction could not supply.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BuyerInStoreOrderDetailViewModelFactory(
    private val orderId: String,
    private val fallbackStatus: String,
    private val fallbackStatusTime: String,
    private val repository: BuyerInStoreOrderRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that the detail ViewModel can be assigned to gets a new instance
        // built from the stored arguments. Any other class throws, naming that class. The
        // unchecked cast relies on this assignability test.
        if (modelClass.isAssignableFrom(BuyerInStoreOrderDetailViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BuyerInStoreOrderDetailViewModel(
                orderId = orderId,
                fallbackStatus = fallbackStatus,
                fallbackStatusTime = fallbackStatusTime,
                repository = repository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
