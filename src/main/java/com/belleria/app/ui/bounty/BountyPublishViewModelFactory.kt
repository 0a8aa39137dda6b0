/*
 * Builds BountyPublishViewModel with its five dependencies for ViewModelProvider, so the view
 * model can take constructor arguments.
 */
package com.belleria.app.ui.bounty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.PoiApi
import com.belleria.core.common.store.SessionStore
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.profile.ProfileRepository

class BountyPublishViewModelFactory(
    private val bountyApi: BountyApi,
    private val poiApi: PoiApi,
    private val sessionStore: SessionStore,
    private val profileRepository: ProfileRepository,
    private val aiChatRepository: AiChatRepository
) : ViewModelProvider.Factory {
    /**
     * isAssignableFrom also matches a request for ViewModel itself. Any matching request gets a
     * new instance.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BountyPublishViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BountyPublishViewModel(bountyApi, poiApi, sessionStore, profileRepository, aiChatRepository) as T
        }
        // Any other requested class is rejected with its name in the message.
        throw IllegalArgumentException("Unknown ViewModel: ${modelClass.name}")
    }
}
