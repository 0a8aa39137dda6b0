/*
 * Builds SignalPublishViewModel instances for a ViewModelProvider. The factory holds the app
 * context, API clients, repositories, storage coordinator and draft store, plus three optional
 * strings for the signal being edited, entry topics JSON and an online activity ID. create passes
 * each of these unchanged, by name, into the view model's constructor. A request for any class
 * that the assignability check rejects ends in an exception.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belleria.app.data.remote.AsrWebSocketClient
import com.belleria.app.data.remote.ImGroupsApi
import com.belleria.app.data.remote.PoiApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.data.remote.SignalPublishApi
import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityApi
import com.belleria.feature.profile.ProfileRepository

class SignalPublishViewModelFactory(
    private val appContext: Context,
    private val signalPublishApi: SignalPublishApi,
    private val poiApi: PoiApi,
    private val fileUploadRepository: FileUploadRepository,
    private val asrWebSocketClient: AsrWebSocketClient,
    private val apiGateway: ApiGateway,
    private val appStorage: AppStorageCoordinator,
    private val profileRepository: ProfileRepository,
    private val signalDetailApi: SignalDetailApi,
    private val imGroupsApi: ImGroupsApi,
    private val onlineActivityApi: OnlineActivityApi,
    private val goPlayApi: SenseNetGoPlayApi,
    private val editSignalId: String? = null,
    private val entryTopicsJson: String? = null,
    private val onlineActivityId: String? = null,
    private val draftLocalStore: SignalPublishDraftLocalStore,
) : ViewModelProvider.Factory {
    /**
     * The cast to T cannot be checked at runtime because of type erasure. The isAssignableFrom
     * test below is what makes the cast hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for SignalPublishViewModel itself and for any of its supertypes. For
        // example, asking for ViewModel also yields this class.
        if (modelClass.isAssignableFrom(SignalPublishViewModel::class.java)) {
            // Each call builds a new view model and nothing is cached here; the ViewModelProvider
            // decides when an instance is reused.
            return SignalPublishViewModel(
                appContext = appContext,
                signalPublishApi = signalPublishApi,
                poiApi = poiApi,
                fileUploadRepository = fileUploadRepository,
                asrWebSocketClient = asrWebSocketClient,
                apiGateway = apiGateway,
                appStorage = appStorage,
                profileRepository = profileRepository,
                signalDetailApi = signalDetailApi,
                imGroupsApi = imGroupsApi,
                onlineActivityApi = onlineActivityApi,
                goPlayApi = goPlayApi,
                editSignalId = editSignalId,
                entryTopicsJson = entryTopicsJson,
                onlineActivityId = onlineActivityId,
                draftLocalStore = draftLocalStore,
            ) as T
        }
        // This is reached for any unrelated class, such as a different ViewModel subclass.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
