/*
 * Creates AirTicketChangeSearchViewModel with its constructor arguments, so ViewModelProvider can
 * build a view model that needs an order id, a repository and a flow session.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AirTicketChangeSearchViewModelFactory(
    private val orderId: String,
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any request for an unrelated class falls through to the exception.
        if (modelClass.isAssignableFrom(AirTicketChangeSearchViewModel::class.java)) {
            return AirTicketChangeSearchViewModel(orderId, repository, flowSession) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
