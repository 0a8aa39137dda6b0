/*
 * Builds the return list view model from its repository. A requested class the list view model
 * can't be assigned to fails with an error naming that class.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.repo.AfterSalesRepository

class ReturnGoodsListViewModelFactory(
    private val repository: AfterSalesRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ReturnGoodsListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        return ReturnGoodsListViewModel(repository) as T
    }
}
