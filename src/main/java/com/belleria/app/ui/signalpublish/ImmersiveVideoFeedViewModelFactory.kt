/*
 * Builds the immersive video feed view model by passing its six constructor values straight
 * through, with signalId becoming initialSignalId. create ignores modelClass and always returns an
 * ImmersiveVideoFeedViewModel.
 */
package com.belleria.app.ui.signalpublish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.feature.profile.ProfileRepository

class ImmersiveVideoFeedViewModelFactory(
    private val api: SignalDetailApi,
    private val squareApi: SquareApi,
    private val profileRepository: ProfileRepository,
    private val apiGateway: ApiGateway,
    private val signalId: String,
    private val currentMemberId: String,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast to T is unchecked because the generic type is erased at runtime.
        @Suppress("UNCHECKED_CAST")
        return ImmersiveVideoFeedViewModel(
            api = api,
            squareApi = squareApi,
            profileRepository = profileRepository,
            apiGateway = apiGateway,
            initialSignalId = signalId,
            currentMemberId = currentMemberId,
        ) as T
    }
}
