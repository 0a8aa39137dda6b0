/*
 * Builds an OrderPayResultViewModel from the scene, trade number, order number and repository it
 * holds, so a ViewModelProvider can create it with these arguments.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * payScene defaults to ORDER, but because it comes first, callers can omit it only by passing the
 * later arguments by name.
 */
class OrderPayResultViewModelFactory(
    private val payScene: String = "ORDER",
    private val tradeNo: String,
    private val orderNo: String,
    private val repository: OrderPayResultRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class falls through to the exception.
        if (modelClass.isAssignableFrom(OrderPayResultViewModel::class.java)) {
            return OrderPayResultViewModel(payScene, tradeNo, orderNo, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
