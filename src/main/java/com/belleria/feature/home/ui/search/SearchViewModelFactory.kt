/*
 * Builds SearchViewModel instances for ViewModelProvider, passing along the history repository and
 * an optional starting keyword fixed at construction.
 */
package com.belleria.feature.home.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.feature.home.search.data.SearchHistoryRepository

class SearchViewModelFactory(
    private val historyRepository: SearchHistoryRepository,
    private val initialKeyword: String?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches SearchViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            return SearchViewModel(historyRepository, initialKeyword) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
