/*
 * Builds the list view model with its repository and starting tab index, for use by
 * ViewModelProvider.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class StoreVerifyOrderListViewModelFactory(
    private val repository: StoreVerifyRepository,
    private val initialTabIndex: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts the view model class or any supertype of it; any other class throws.
        if (modelClass.isAssignableFrom(StoreVerifyOrderListViewModel::class.java)) {
            return StoreVerifyOrderListViewModel(repository, initialTabIndex) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
