/*
 * Builds the return detail view model from its return id and repository. A requested class that is
 * neither the detail view model nor one of its supertypes is rejected.
 */
package com.belleria.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.repo.AfterSalesRepository

class ReturnGoodsDetailViewModelFactory(
    private val returnId: String,
    private val repository: AfterSalesRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ReturnGoodsDetailViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The unchecked cast is covered by the check above.
        return ReturnGoodsDetailViewModel(returnId, repository) as T
    }
}
