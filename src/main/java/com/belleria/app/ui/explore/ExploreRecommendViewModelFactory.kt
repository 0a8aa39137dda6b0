/*
 * Builds ExploreRecommendViewModel for ViewModelProvider and hands it the four services given to
 * this factory's constructor.
 */
package com.belleria.app.ui.explore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.core.network.api.SenseNetExploreApiService
import com.belleria.feature.aiChat.AiChatRepository

class ExploreRecommendViewModelFactory(
    private val aiChatRepository: AiChatRepository,
    private val exploreApiService: SenseNetExploreApiService,
    private val bountyApi: BountyApi,
    private val signalDetailApi: SignalDetailApi
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of ExploreRecommendViewModel, so the unchecked
        // cast to T still holds.
        if (modelClass.isAssignableFrom(ExploreRecommendViewModel::class.java)) {
            return ExploreRecommendViewModel(
                aiChatRepository,
                exploreApiService,
                bountyApi,
                signalDetailApi
            ) as T
        }
        // Any other requested class fails loudly instead of returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    }
}
