/*
 * Loads one member's profile through ImMessageGateway, turns the outcome into
 * MemberProfileUiState, and drives a single primary action from that state. load runs its lookup
 * at most once per instance. onPrimaryAction reads the current state and either follows the member
 * or publishes a chat target. Results land in two StateFlows: uiState for the screen and
 * chatTarget for navigation, which the caller resets with clearChatTarget and clearError once
 * handled.
 */
package com.belleria.feature.msg

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType as ContactRelationType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val MEMBER_PROFILE_TAG = "MemberProfileLookup"

class MemberProfileViewModel(
    private val memberId: Long,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MemberProfileUiState(memberId = memberId, isLoading = true))
    val uiState: StateFlow<MemberProfileUiState> = _uiState.asStateFlow()

    private val _chatTarget = MutableStateFlow<CreatedChatTarget?>(null)
    val chatTarget: StateFlow<CreatedChatTarget?> = _chatTarget.asStateFlow()
    /**
     * Set before the request starts, so calling load again never issues a second request, not even
     * after a failure.
     */
    private var loaded = false

    fun load() {
        if (loaded) return
        loaded = true
        // Ids of zero or below are rejected locally with an error and never reach the gateway.
        if (memberId <= 0L) {
            _uiState.update { it.copy(isLoading = false, error = "二维码无效，无法识别用户") }
            return
        }
        viewModelScope.launch {
            Log.d(MEMBER_PROFILE_TAG, "load member profile memberId=$memberId")
            ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberId))
                .onSuccess { profiles ->
                    val profile = profiles.firstOrNull()
                    Log.d(MEMBER_PROFILE_TAG, "member profile response requested=$memberId profiles=$profiles")
                    // Only the first profile in the response is considered; one rejected by
                    // hasActionableMemberProfile is shown as a removed account, not as an error.
                    if (!hasActionableMemberProfile(profile)) {
                        Log.w(MEMBER_PROFILE_TAG, "member profile empty requested=$memberId profile=$profile")
                        _uiState.update {
                            it.copy(
                                displayName = "该用户已注销",
                                avatarUrl = null,
                                hasProfileData = false,
                                isRemovedUserAccount = true,
                                isLoading = false,
                                error = null,
                            )
                        }
                        return@launch
                    }
                    // Server values replace the requested memberId, and a blank name falls back to
                    // a placeholder label.
                    if (profile != null) {
                        _uiState.update {
                            it.copy(
                                memberId = profile.memberId,
                                openImUserId = profile.openImUserId,
                                displayName = profile.name.ifBlank { "未命名用户" },
                                avatarUrl = profile.avatar,
                                relationType = profile.relationType,
                                hasProfileData = true,
                                isRemovedUserAccount = false,
                                isLoading = false,
                                error = null,
                            )
                        }
                    }
                }
                .onFailure { error ->
                    Log.e(MEMBER_PROFILE_TAG, "member profile request failed requested=$memberId message=${error.message}", error)
                    // Earlier display fields are kept; the exception message, or a default text
                    // when it is null, becomes the error.
                    _uiState.update {
                        it.copy(
                            hasProfileData = false,
                            isRemovedUserAccount = false,
                            isLoading = false,
                            error = error.message ?: "加载用户资料失败",
                        )
                    }
                }
        }
    }

    fun onPrimaryAction() {
        val state = _uiState.value
        // Taps are ignored while the profile or an earlier action is pending, or while the action
        // is hidden.
        if (state.isLoading || state.isActionLoading || !state.showPrimaryAction) return
        // The relation type picks the branch; after a successful follow it holds FOLLOWING, and
        // the next tap is routed with that value.
        if (hasFollowingRelation(state.relationType)) {
            openExistingConversation()
        } else {
            followMember()
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearChatTarget() {
        _chatTarget.value = null
    }

    private fun followMember() {
        viewModelScope.launch {
            // Cleared on both outcomes below, so onPrimaryAction ignores taps while the follow
            // request is in flight.
            _uiState.update { it.copy(isActionLoading = true, error = null) }
            ImMessageGateway.followMember(memberId)
                .onSuccess {
                    // The relation is changed locally without reloading the profile, which also
                    // changes actionLabel.
                    _uiState.update {
                        it.copy(
                            relationType = ContactRelationType.FOLLOWING,
                            isActionLoading = false,
                            error = null,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(isActionLoading = false, error = error.message ?: "关注失败")
                    }
                }
        }
    }

    private fun openExistingConversation() {
        viewModelScope.launch {
            val state = _uiState.value
            // Without a trimmed IM user id from the loaded profile, the state gets an error and no
            // chat target is sent.
            val targetUserId = state.openImUserId.trim()
            if (targetUserId.isEmpty()) {
                Log.e(MEMBER_PROFILE_TAG, "openExistingConversation: missing canonical openImUserId memberId=${state.memberId}")
                _uiState.update { it.copy(error = "用户缺少 IM 身份") }
                return@launch
            }
            // A non-null value signals navigation and stays set until clearChatTarget; the title
            // falls back to the memberId, e.g. "42".
            _chatTarget.value = CreatedChatTarget(
                targetId = targetUserId,
                title = state.displayName.ifBlank { state.memberId.toString() },
                conversationId = null,
                isGroup = false,
            )
        }
    }

    /**
     * Builds the view model for any requested class; the unchecked cast relies on the caller
     * asking for MemberProfileViewModel.
     */
    class Factory(private val memberId: Long) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MemberProfileViewModel(memberId) as T
    }
}
