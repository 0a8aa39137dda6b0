/*
 * Builds an ExploreCircleListViewModel that carries the given initial tag, for use with
 * ViewModelProvider.
 */
package com.belleria.app.ui.explore.circle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ExploreCircleListViewModelFactory(
    private val initialTag: String?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ExploreCircleListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ExploreCircleListViewModel(initialTag) as T
        }
        // Any other requested class is rejected with this exception instead of being constructed.
        throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    }
}
