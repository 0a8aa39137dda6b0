/*
 * Holds the privacy settings screen's state, built from two sources: the two personalization
 * switches come from the user-setting repository and the two profile-visibility switches come from
 * the agent settings endpoint. refresh runs at construction, fetches both sources in parallel and
 * merges them into one StateFlow. Each setter first flips its switch in state right away through
 * beginPersist, which refuses while loading or while a save is marked in progress, then launches
 * the save under persistMutex. When a save fails, only the affected value is re-read from the
 * server and a short prompt is shown; endPersist clears the saving flag in a finally block.
 */
package com.belleria.feature.profile.ui.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.agent.AgentRepository
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.data.UserSettingRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PrivacySettingsViewModel : ViewModel() {

    /**
     * All writes go through update, so each writer copies the latest state and changes only its
     * own fields.
     */
    private val _state = MutableStateFlow(PrivacySettingsUiState())
    val state: StateFlow<PrivacySettingsUiState> = _state.asStateFlow()

    /**
     * Holds save coroutines to one network request at a time, even if several launches are queued.
     */
    private val persistMutex = Mutex()

    /**
     * refresh sets loading, and beginPersist ignores toggles until the first fetch finishes.
     */
    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, loadError = null) }
            try {
                // coroutineScope runs both requests at the same time; if either throws, the other
                // is cancelled and the exception reaches the catch below.
                val (profileResult, settingResult) = coroutineScope {
                    val profileDeferred = async {
                        AgentRepository.getAgentSettings(
                            AppEnvironment.agentBaseUrl,
                            AuthManager.token.value.orEmpty(),
                            null
                        )
                    }
                    val settingDeferred = async { UserSettingRepository.getUserSetting() }
                    profileDeferred.await() to settingDeferred.await()
                }
                // Results are checked in order, so when both fail the profile error is the one
                // shown; return@launch keeps the earlier switch values.
                profileResult.onFailure { err ->
                    _state.update { it.copy(loading = false, loadError = err.message ?: "加载失败") }
                    return@launch
                }
                settingResult.onFailure { err ->
                    _state.update { it.copy(loading = false, loadError = err.message ?: "加载失败") }
                    return@launch
                }
                // Both results are successes at this point, so getOrThrow returns without
                // throwing.
                val profile = profileResult.getOrThrow()
                val setting = settingResult.getOrThrow()
                _state.update {
                    it.copy(
                        loading = false,
                        enablePersonalized = setting?.enablePersonalized ?: it.enablePersonalized,
                        enablePersonalizedAd = setting?.enablePersonalizedAd ?: it.enablePersonalizedAd,
                        showActivitiesOnProfile = profile.showActivitiesOnProfile,
                        showCirclesOnProfile = profile.showCirclesOnProfile
                    )
                }
            } catch (exception: Exception) {
                // Handles exceptions thrown by the calls, as opposed to failures wrapped in a
                // Result above.
                _state.update { it.copy(loading = false, loadError = exception.message ?: "加载失败") }
            }
        }
    }

    fun setEnablePersonalized(value: Boolean) {
        // Example: a toggle while loading or saving gets false here, so the state is unchanged and
        // no request is sent.
        if (!beginPersist { it.copy(enablePersonalized = value) }) return
        persistEnablePersonalized(value)
    }

    fun setEnablePersonalizedAd(value: Boolean) {
        if (!beginPersist { it.copy(enablePersonalizedAd = value) }) return
        persistEnablePersonalizedAd(value)
    }

    fun setShowActivitiesOnProfile(value: Boolean) {
        if (!beginPersist { it.copy(showActivitiesOnProfile = value) }) return
        // Only the changed field is passed; the other argument stays null.
        persistAgentPrivacy(AgentPrivacyField.Activities, showActivitiesOnProfile = value)
    }

    fun setShowCirclesOnProfile(value: Boolean) {
        if (!beginPersist { it.copy(showCirclesOnProfile = value) }) return
        persistAgentPrivacy(AgentPrivacyField.Circles, showCirclesOnProfile = value)
    }

    /** 未在加载且无保存进行中时，应用改动并标记保存中；返回是否已开始保存 */
    private inline fun beginPersist(mutate: (PrivacySettingsUiState) -> PrivacySettingsUiState): Boolean {
        // started records whether the lambda took the saving branch; the check and the change are
        // applied in one update call.
        var started = false
        _state.update { current ->
            if (current.loading || current.isPersisting) {
                current
            } else {
                started = true
                mutate(current).copy(isPersisting = true)
            }
        }
        return started
    }

    private fun persistEnablePersonalized(value: Boolean) {
        viewModelScope.launch {
            persistMutex.withLock {
                try {
                    // On failure the value shown right away is replaced by the server's value and
                    // then the message is shown; a success keeps that value.
                    UserSettingRepository.updateEnablePersonalized(value).onFailure { err ->
                        resyncUserSetting()
                        NcWeakPrompt.show(err.message ?: "保存失败")
                    }
                } finally {
                    // Runs even on failure or exception; without it isPersisting would stay true
                    // and beginPersist would reject every later toggle.
                    endPersist()
                }
            }
        }
    }

    private fun persistEnablePersonalizedAd(value: Boolean) {
        viewModelScope.launch {
            persistMutex.withLock {
                try {
                    UserSettingRepository.updateEnablePersonalizedAd(value).onFailure { err ->
                        resyncUserSetting()
                        NcWeakPrompt.show(err.message ?: "保存失败")
                    }
                } finally {
                    endPersist()
                }
            }
        }
    }

    private fun persistAgentPrivacy(
        field: AgentPrivacyField,
        showActivitiesOnProfile: Boolean? = null,
        showCirclesOnProfile: Boolean? = null
    ) {
        viewModelScope.launch {
            persistMutex.withLock {
                try {
                    AgentRepository.putAgentProfilePrivacySettings(
                        AppEnvironment.agentBaseUrl,
                        AuthManager.token.value.orEmpty(),
                        showActivitiesOnProfile,
                        showCirclesOnProfile
                    ).onFailure { err ->
                        when (field) {
                            AgentPrivacyField.Activities -> resyncActivities()
                            AgentPrivacyField.Circles -> resyncCircles()
                        }
                        NcWeakPrompt.show(err.message ?: "保存失败")
                    }
                } finally {
                    endPersist()
                }
            }
        }
    }

    private fun endPersist() {
        _state.update { it.copy(isPersisting = false) }
    }

    /** 保存失败后从服务端重新同步个性化开关 */
    private suspend fun resyncUserSetting() {
        // If this re-read also fails, nothing changes and the switch keeps the value that failed
        // to save.
        UserSettingRepository.getUserSetting().onSuccess { setting ->
            _state.update {
                it.copy(
                    enablePersonalized = setting?.enablePersonalized ?: it.enablePersonalized,
                    enablePersonalizedAd = setting?.enablePersonalizedAd ?: it.enablePersonalizedAd
                )
            }
        }
    }

    private suspend fun resyncActivities() {
        // Fetches the full agent settings but copies only the activities flag.
        AgentRepository.getAgentSettings(
            AppEnvironment.agentBaseUrl,
            AuthManager.token.value.orEmpty(),
            null
        ).onSuccess { profile ->
            _state.update { it.copy(showActivitiesOnProfile = profile.showActivitiesOnProfile) }
        }
    }

    private suspend fun resyncCircles() {
        // Same fetch as resyncActivities, copying only the circles flag.
        AgentRepository.getAgentSettings(
            AppEnvironment.agentBaseUrl,
            AuthManager.token.value.orEmpty(),
            null
        ).onSuccess { profile ->
            _state.update { it.copy(showCirclesOnProfile = profile.showCirclesOnProfile) }
        }
    }

    /**
     * Tells persistAgentPrivacy which single switch to re-read after a failed save.
     */
    private enum class AgentPrivacyField {
        Activities,
        Circles
    }
}
