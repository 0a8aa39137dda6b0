/*
 * Builds GoodsSearchViewModel for a ViewModelProvider, handing it the four services this factory
 * holds.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.home.search.data.SearchHistoryRepository

class GoodsSearchViewModelFactory(
    private val goodsApiService: GoodsApiService,
    private val historyRepository: SearchHistoryRepository,
    private val aiChatRepository: AiChatRepository,
    private val senseNetHomeApiService: SenseNetHomeApiService
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of GoodsSearchViewModel, so the
        // unchecked cast to T holds.
        if (modelClass.isAssignableFrom(GoodsSearchViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GoodsSearchViewModel(
                goodsApiService,
                historyRepository,
                aiChatRepository,
                senseNetHomeApiService
            ) as T
        }
        // Any other requested class fails here, with its name in the message.
        throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    }
}
