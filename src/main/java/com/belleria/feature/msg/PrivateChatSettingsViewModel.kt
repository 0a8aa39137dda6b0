/*
 * Backs the private chat settings screen. load fills one state flow with the peer's display name,
 * deregistered flag, follow relation and pin/mute flags, while followPeer and the two toggles each
 * change one field. Screen state goes out through uiState; one-shot toast prompts go out through
 * userMessages and are not replayed. load keeps the conversation id it resolves in state, and the
 * toggles reuse it, so calling load first lets them work even when the screen opened without a
 * conversation id.
 */
package com.belleria.feature.msg

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.PeerAvatarRefresh
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val PRIVATE_CHAT_SETTINGS_TAG = "PrivateChatSettingsVM"
private const val PIN_MUTE_PROMPT_DURATION_MS = 1_500L

class PrivateChatSettingsViewModel(
    private val peerOpenImUserId: String,
    private val conversationId: String,
    private val initialTitle: String,
) : ViewModel() {
    /**
     * Starts with the raw peer and conversation ids and shows the initial title, or 聊天 when it is
     * blank, until load replaces it.
     */
    internal val _uiState = MutableStateFlow(
        PrivateChatSettingsUiState(
            peerOpenImUserId = peerOpenImUserId,
            conversationId = conversationId,
            displayName = initialTitle.ifBlank { "聊天" },
        ),
    )
    val uiState: StateFlow<PrivateChatSettingsUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so a collector only sees prompts sent while it is subscribed; the extra
     * buffer of 8 lets emit return without waiting on a slow collector.
     */
    private val _userMessages = MutableSharedFlow<PrivateChatSettingsPrompt>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<PrivateChatSettingsPrompt> = _userMessages.asSharedFlow()

    fun load() {
        viewModelScope.launch {
            // Clears any old error before loading; each exit below sets isLoading back to false.
            _uiState.update { it.copy(isLoading = true, error = null) }
            val peerId = peerOpenImUserId.trim()
            if (peerId.isEmpty()) {
                _uiState.update { it.copy(isLoading = false, error = "聊天目标缺失") }
                return@launch
            }

            // Conversation detail is optional: a blank id skips the lookup, and a failed lookup
            // just leaves pin and mute at their current values.
            val resolvedConversationId = resolveConversationId(peerId)
            val detailResult = resolvedConversationId
                .takeIf { it.isNotBlank() }
                ?.let { OpenIMHolder.getConversationDetailById(it) }
            val localDetail = detailResult?.getOrNull()

            // Profiles are only requested for a positive numeric id, e.g. "123" is fetched while
            // "abc" or "0" leaves profileResult null, which later shows the name 该用户已注销.
            val memberId = peerId.toLongOrNull()
            val profileResult = if (memberId == null || memberId <= 0L) {
                null
            } else {
                ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberId))
            }
            // A profile failure still stores the resolved conversation id and the local pin/mute
            // flags, but keeps the current name and relation and reports the error.
            profileResult?.exceptionOrNull()?.let { error ->
                Log.e("PrivateChatSettingsVM", "load profile failed memberId=$memberId", error)
                _uiState.update {
                    it.copy(
                        conversationId = resolvedConversationId,
                        isPinned = localDetail?.isTopOverride ?: it.isPinned,
                        isMuted = localDetail?.muteOverride ?: it.isMuted,
                        isLoading = false,
                        error = error.message ?: "加载用户资料失败",
                    )
                }
                return@launch
            }
            val profile = profileResult?.getOrNull()?.firstOrNull()
            val isDeregisteredPeer = !hasActionableMemberProfile(profile)
            // The avatar is refreshed only for a profile judged usable, never for a deregistered
            // peer.
            if (!isDeregisteredPeer && profile != null) {
                PeerAvatarRefresh.applyIfChanged(
                    AvatarIdentity.Member(profile.memberId.toString()),
                    profile.avatar,
                )
            }

            _uiState.update {
                it.copy(
                    peerOpenImUserId = peerId,
                    conversationId = resolvedConversationId,
                    displayName = when {
                        isDeregisteredPeer || profile == null -> "该用户已注销"
                        profile.name.isBlank() -> initialTitle.ifBlank { "聊天" }
                        else -> profile.name
                    },
                    isRemovedUserAccount = isDeregisteredPeer,
                    relationType = profile?.relationType ?: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.NONE,
                    isPinned = localDetail?.isTopOverride ?: it.isPinned,
                    isMuted = localDetail?.muteOverride ?: it.isMuted,
                    isLoading = false,
                    error = null,
                )
            }
        }
    }

    fun followPeer() {
        val state = _uiState.value
        // Guards read a snapshot: nothing happens while another action runs, for a deregistered
        // peer, for an id that is not a positive number, or for a peer already followed.
        if (state.isActionLoading || state.isDeregisteredPeer || state.memberId <= 0L || state.isFollowingPeer) return
        viewModelScope.launch {
            _uiState.update { it.copy(isActionLoading = true, error = null) }
            ImMessageGateway.followMember(state.memberId)
                .onSuccess {
                    // On success the relation is set to FOLLOWING locally rather than reloaded.
                    _uiState.update {
                        it.copy(
                            relationType = GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FOLLOWING,
                            isActionLoading = false,
                            error = null,
                        )
                    }
                    _userMessages.emit(PrivateChatSettingsPrompt(message = "已关注"))
                }
                .onFailure { error ->
                    Log.e("PrivateChatSettingsVM", "followPeer failed memberId=${state.memberId}", error)
                    // The failure is reported through a prompt rather than the error field, which
                    // stays null.
                    _uiState.update { current ->
                        current.copy(
                            isActionLoading = false,
                            error = null,
                        )
                    }
                    _userMessages.emit(PrivateChatSettingsPrompt(message = error.message ?: "关注失败，请稍后重试"))
                }
        }
    }

    fun togglePinned(enabled: Boolean) {
        // Prefers the id resolved by load and falls back to the constructor id; if both are blank,
        // only a prompt is sent.
        val targetConversationId = _uiState.value.conversationId.ifBlank { conversationId }.trim()
        if (targetConversationId.isEmpty()) {
            viewModelScope.launch { _userMessages.emit(PrivateChatSettingsPrompt("暂无法设置置顶", durationMs = 1500L)) }
            return
        }
        viewModelScope.launch {
            OpenIMHolder.setConversationPinned(targetConversationId, enabled)
                .onSuccess {
                    // isPinned changes only after success, so a failed call leaves the previous
                    // value for the switch to show.
                    _uiState.update { it.copy(isPinned = enabled, error = null) }
                    _userMessages.emit(PrivateChatSettingsPrompt(if (enabled) "已置顶会话" else "已取消置顶", durationMs = 1500L))
                }
                .onFailure { error ->
                    Log.e("PrivateChatSettingsVM", "togglePinned failed conversationId=$targetConversationId", error)
                    _uiState.update { current ->
                        current.copy(error = null)
                    }
                    _userMessages.emit(PrivateChatSettingsPrompt("置顶设置失败，请稍后重试", durationMs = 1500L))
                }
        }
    }

    fun toggleMute(enabled: Boolean) {
        // Chooses the id and handles a blank id the same way togglePinned does.
        val targetConversationId = _uiState.value.conversationId.ifBlank { conversationId }.trim()
        if (targetConversationId.isEmpty()) {
            viewModelScope.launch { _userMessages.emit(PrivateChatSettingsPrompt("暂无法设置消息免打扰", durationMs = 1500L)) }
            return
        }
        viewModelScope.launch {
            OpenIMHolder.setConversationMute(targetConversationId, enabled)
                .onSuccess {
                    // isMuted changes only on success.
                    _uiState.update { it.copy(isMuted = enabled, error = null) }
                    _userMessages.emit(
                        PrivateChatSettingsPrompt(
                            message = if (enabled) "已开启消息免打扰" else "已关闭消息免打扰",
                            durationMs = 1500L,
                        ),
                    )
                }
                .onFailure { error ->
                    Log.e("PrivateChatSettingsVM", "toggleMute failed conversationId=$targetConversationId", error)
                    _uiState.update { current ->
                        current.copy(error = null)
                    }
                    _userMessages.emit(
                        PrivateChatSettingsPrompt(
                            message = "消息免打扰设置失败，请稍后重试",
                            durationMs = 1500L,
                        ),
                    )
                }
        }
    }

    /**
     * Lets the screen clear a load error after showing it; only load sets a non-null error.
     */
    fun consumeError() {
        _uiState.update { it.copy(error = null) }
    }

    // Uses the given conversation id if present, otherwise looks up the single chat with the peer.
    private suspend fun resolveConversationId(peerId: String): String {
        if (conversationId.trim().isNotEmpty()) return conversationId.trim()
        // A failed or empty lookup yields "", so load skips the detail fetch and the toggles later
        // only show their unable-to-set prompt.
        return OpenIMHolder.getOneSingleConversation(peerId).getOrNull()?.conversationId.orEmpty()
    }

    class Factory(
        private val peerOpenImUserId: String,
        private val conversationId: String,
        private val initialTitle: String,
    ) : ViewModelProvider.Factory {
        /**
         * Always builds this view model, whatever modelClass asks for; the cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PrivateChatSettingsViewModel(
                peerOpenImUserId = peerOpenImUserId,
                conversationId = conversationId,
                initialTitle = initialTitle,
            ) as T
        }
    }
}
