/*
 * Builds OrderDetailViewModel instances with the order number and repository passed in, so the
 * ViewModel can take constructor arguments.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderDetailViewModelFactory(
    private val orderNo: String,
    private val repository: OrderDetailRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException instead of returning a wrong
        // type.
        if (modelClass.isAssignableFrom(OrderDetailViewModel::class.java)) {
            return OrderDetailViewModel(orderNo, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
