/*
 * Builds MyBrowseHistoryViewModel with the given repository, using a new
 * BrowseHistoryRepositoryHttp by default, and throws IllegalArgumentException for any other
 * requested class.
 */
package com.belleria.feature.profile.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MyBrowseHistoryViewModelFactory(
    private val repository: BrowseHistoryRepository = BrowseHistoryRepositoryHttp(),
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MyBrowseHistoryViewModel::class.java)) {
            // The cast is sound because the class check above has passed.
            return MyBrowseHistoryViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
