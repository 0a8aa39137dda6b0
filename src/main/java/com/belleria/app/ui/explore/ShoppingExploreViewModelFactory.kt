/*
 * Creates ShoppingExploreViewModel from the four dependencies it holds when the requested class
 * can accept that type, and throws IllegalArgumentException for any other class.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.SenseNetHomeApiService
import com.belleria.feature.aiChat.AiChatRepository

class ShoppingExploreViewModelFactory(
    private val repository: ShoppingExploreRepository,
    private val goodsApiService: GoodsApiService,
    private val aiChatRepository: AiChatRepository,
    private val senseNetHomeApiService: SenseNetHomeApiService
) : ViewModelProvider.Factory {
    /**
     * The cast cannot fail, because the isAssignableFrom check means the new instance is a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ShoppingExploreViewModel::class.java)) {
            return ShoppingExploreViewModel(repository, goodsApiService, aiChatRepository, senseNetHomeApiService) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
