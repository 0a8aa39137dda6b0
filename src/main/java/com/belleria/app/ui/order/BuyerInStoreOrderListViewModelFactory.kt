/*
 * Builds the list view model with the repository it is given, because the view model needs a
 * constructor argument.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BuyerInStoreOrderListViewModelFactory(
    private val repository: BuyerInStoreOrderRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws for any requested class that this view model can't be assigned to.
        if (!modelClass.isAssignableFrom(BuyerInStoreOrderListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        return BuyerInStoreOrderListViewModel(repository) as T
    }
}
