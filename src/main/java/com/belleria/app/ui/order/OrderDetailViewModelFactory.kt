/*
 * Builds the order detail view model for the lifecycle factory, passing in the order number,
 * repository and local cart session given at construction.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.order.LocalCartSession
import com.belleria.app.repo.OrderRepository

class OrderDetailViewModelFactory(
    private val orderNo: String,
    private val repository: OrderRepository,
    private val localCartSession: LocalCartSession,
) : ViewModelProvider.Factory {
    /**
     * The cast to T is unchecked because of type erasure; the class check below is what makes it
     * hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is OrderDetailViewModel or a supertype of it; any other
        // class reaches the exception.
        if (modelClass.isAssignableFrom(OrderDetailViewModel::class.java)) {
            return OrderDetailViewModel(orderNo, repository, localCartSession) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
