/*
 * Creates the change-flight list view model with its repository and flow session, which the
 * default factory cannot supply.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AirTicketChangeFlightListViewModelFactory(
    private val repository: AirTicketRepository,
    private val flowSession: AirTicketOrderFlowSession
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts the view model class or any supertype of it; any other requested class throws.
        if (modelClass.isAssignableFrom(AirTicketChangeFlightListViewModel::class.java)) {
            return AirTicketChangeFlightListViewModel(repository, flowSession) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
