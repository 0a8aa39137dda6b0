/*
 * Builds the address editor's view model with its mode, address id and repository, so the
 * lifecycle provider can supply these constructor arguments.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AddressEditorViewModelFactory(
    private val mode: String,
    private val addressId: String,
    private val repository: OrderDetailRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts only a requested class to which AddressEditorViewModel can be assigned. Any
        // other class throws.
        if (modelClass.isAssignableFrom(AddressEditorViewModel::class.java)) {
            return AddressEditorViewModel(mode, addressId, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
