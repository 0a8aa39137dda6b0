/*
 * Lets ViewModelProvider create the order-list view model with a repository, and throws
 * IllegalArgumentException when asked for any unrelated class.
 */
package com.belleria.feature.airTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AirTicketOrderListViewModelFactory(private val repository: AirTicketRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AirTicketOrderListViewModel::class.java)) {
            // The cast is sound because T was just checked to be a supertype.
            return AirTicketOrderListViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
