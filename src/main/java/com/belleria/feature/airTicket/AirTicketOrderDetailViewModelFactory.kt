/*
 * Builds the order detail view model with a fixed order id, repository and flow session, and
 * rejects any other requested class with IllegalArgumentException.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AirTicketOrderDetailViewModelFactory(
    private val orderId: String,
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also accepts a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(AirTicketOrderDetailViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AirTicketOrderDetailViewModel(orderId, repository, flowSession) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
