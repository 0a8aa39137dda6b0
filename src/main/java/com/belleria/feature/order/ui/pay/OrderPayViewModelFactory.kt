/*
 * Supplies OrderPayViewModel instances to ViewModelProvider and passes every constructor value
 * through unchanged. The scene defaults to "ORDER" and the payment metadata defaults to an empty
 * map.
 */
package com.belleria.feature.order.ui.pay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.feature.order.OrderPayRepository

class OrderPayViewModelFactory(
    private val payScene: String = "ORDER",
    private val orderNo: String,
    private val orderIds: List<String>,
    private val repository: OrderPayRepository,
    private val amount: String,
    private val orderAutoCanceledAt: String?,
    private val beforePayment: Map<String, Any?>?,
    private val paymentMetadata: Map<String, String> = emptyMap(),
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype such as ViewModel itself; any
        // unrelated class reaches the exception below.
        if (modelClass.isAssignableFrom(OrderPayViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OrderPayViewModel(
                payScene = payScene,
                orderNo = orderNo,
                orderIds = orderIds,
                repository = repository,
                amount = amount,
                orderAutoCanceledAt = orderAutoCanceledAt,
                beforePayment = beforePayment,
                paymentMetadata = paymentMetadata,
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
