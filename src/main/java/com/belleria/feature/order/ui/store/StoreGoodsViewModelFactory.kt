/*
 * Builds a StoreGoodsViewModel from the given repository when a ViewModelProvider asks for one. A
 * request for any class StoreGoodsViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.belleria.feature.order.ui.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StoreGoodsViewModelFactory(
    private val repository: StoreGoodsRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(StoreGoodsViewModel::class.java)) {
            return StoreGoodsViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
