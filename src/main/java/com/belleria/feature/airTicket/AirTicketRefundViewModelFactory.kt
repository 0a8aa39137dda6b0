/*
 * Lets a ViewModelProvider build AirTicketRefundViewModel with its order id and repository, which
 * no-argument construction could not supply.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AirTicketRefundViewModelFactory(
    private val orderId: String,
    private val repository: AirTicketRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException.
        if (modelClass.isAssignableFrom(AirTicketRefundViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AirTicketRefundViewModel(orderId = orderId, repository = repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
