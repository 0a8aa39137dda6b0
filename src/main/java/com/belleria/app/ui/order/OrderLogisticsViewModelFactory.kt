/*
 * Builds OrderLogisticsViewModel from the order id and repository it was given, for use by a
 * ViewModelProvider.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.repo.OrderRepository

class OrderLogisticsViewModelFactory(
    private val orderId: String,
    private val repository: OrderRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself; any
        // other class throws.
        if (modelClass.isAssignableFrom(OrderLogisticsViewModel::class.java)) {
            return OrderLogisticsViewModel(orderId, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
