/*
 * Creates SignalDetailViewModel instances for ViewModelProvider, so the framework can build the
 * view model with its APIs, repositories and per-screen arguments: the signal id, an optional
 * pinned comment id, the current member id, the agent base URL and the access token. The factory
 * holds these values unchanged and passes them through on every create call.
 */
package com.belleria.app.ui.signalpublish

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SquareApi
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.SignalSearchKeywordsRepository
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.feature.aiChat.AiChatRepository
import com.belleria.feature.profile.ProfileRepository

class SignalDetailViewModelFactory(
    private val api: SignalDetailApi,
    private val imGroupsApi: ImGroupsApi,
    private val squareApi: SquareApi,
    private val profileRepository: ProfileRepository,
    private val apiGateway: ApiGateway,
    private val signalAgentRuntimeClient: SignalAgentRuntimeClient,
    private val signalSearchKeywordsRepository: SignalSearchKeywordsRepository,
    private val fileUploadRepository: FileUploadRepository,
    private val aiChatRepository: AiChatRepository,
    private val app: Application,
    private val agentBaseUrl: String,
    private val accessToken: String?,
    private val signalId: String,
    private val pinCommentId: String? = null,
    private val currentMemberId: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never consulted, so every request yields a SignalDetailViewModel cast to
        // T. The suppressed warning above covers that cast. Arguments go in by position, in the
        // order the fields are declared.
        return SignalDetailViewModel(api, imGroupsApi, squareApi, profileRepository, apiGateway, signalAgentRuntimeClient, signalSearchKeywordsRepository, fileUploadRepository, aiChatRepository, app, agentBaseUrl, accessToken, signalId, pinCommentId, currentMemberId) as T
    }
}
