/*
 * Builds the ticket-change confirmation view model, handing it the repository and order-flow
 * session held by this factory.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AirTicketChangeConfirmViewModelFactory(
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when the requested class is that view model or one of its supertypes; any other
        // class throws.
        if (modelClass.isAssignableFrom(AirTicketChangeConfirmViewModel::class.java)) {
            return AirTicketChangeConfirmViewModel(repository, flowSession) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
