/*
 * Creates DiscoverQuickSearchViewModel instances from the two injected dependencies for a
 * ViewModelProvider; any other requested class is rejected with an exception.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.feature.aiChat.AiChatRepository

class DiscoverQuickSearchViewModelFactory(
    private val aiChatRepository: AiChatRepository,
    private val senseNetHomeApiService: SenseNetHomeApiService
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, for which the
        // unchecked cast still holds.
        if (modelClass.isAssignableFrom(DiscoverQuickSearchViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DiscoverQuickSearchViewModel(
                aiChatRepository = aiChatRepository,
                senseNetHomeApiService = senseNetHomeApiService
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    }
}
