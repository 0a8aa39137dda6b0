/*
 * Builds StoreIncomeViewModel with the repository it is given, for ViewModelProvider.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StoreIncomeViewModelFactory(
    private val repository: StoreIncomeRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for StoreIncomeViewModel or any supertype of it gets a new instance, and any
        // other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(StoreIncomeViewModel::class.java)) {
            return StoreIncomeViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
