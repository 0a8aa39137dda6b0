/*
 * Builds an OrderPayViewModel for the held order number and repository when a ViewModelProvider
 * asks for that class.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderPayViewModelFactory(
    private val orderNo: String,
    private val repository: OrderPayRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any unrelated class ends in IllegalArgumentException.
        if (modelClass.isAssignableFrom(OrderPayViewModel::class.java)) {
            return OrderPayViewModel(orderNo, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
