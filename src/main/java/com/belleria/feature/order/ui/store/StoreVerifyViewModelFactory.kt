/*
 * Builds a StoreVerifyViewModel with the given repository for ViewModelProvider. Requests for any
 * other class throw IllegalArgumentException.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StoreVerifyViewModelFactory(
    private val repository: StoreVerifyRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(StoreVerifyViewModel::class.java)) {
            return StoreVerifyViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
