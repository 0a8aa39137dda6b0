/*
 * Creates ShoppingCategoryGoodsViewModel from the given repository, category name and backend ids,
 * leaving pageSize and column width at their defaults.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ShoppingCategoryGoodsViewModelFactory(
    private val repository: ShoppingExploreRepository,
    private val categoryName: String,
    private val backendCategoryIds: List<Long>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException when the requested class is not a supertype of this view
        // model, so the cast below holds.
        require(modelClass.isAssignableFrom(ShoppingCategoryGoodsViewModel::class.java)) {
            "Unknown ViewModel class: ${modelClass.name}"
        }
        return ShoppingCategoryGoodsViewModel(
            repository = repository,
            categoryName = categoryName,
            backendCategoryIds = backendCategoryIds
        ) as T
    }
}
