/*
 * Loads the user's mutual contacts into a picker list and turns a chosen contact into a chat
 * target. load runs on construction. It fetches mutual contacts, then fetches profiles for their
 * distinct member ids, and joins the two lists into items. Each non-cancelled exit writes
 * isLoading, error and emptyHint into uiState. openChat checks the IM id and publishes to
 * chatTarget, which stays set until clearChatTarget is called.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MutualFriendsPickerViewModel : ViewModel() {
    /**
     * Single screen state; every non-cancelled path through load ends with isLoading false.
     */
    private val _uiState = MutableStateFlow(MutualFriendsPickerUiState())
    val uiState: StateFlow<MutualFriendsPickerUiState> = _uiState.asStateFlow()

    /**
     * Null means no chat to open; it otherwise holds the latest target from openChat.
     */
    private val _chatTarget = MutableStateFlow<CreatedChatTarget?>(null)
    val chatTarget: StateFlow<CreatedChatTarget?> = _chatTarget.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears the old error and hint so a retry shows no stale message; previous items are
            // kept until replaced.
            _uiState.update { it.copy(isLoading = true, error = null, emptyHint = null) }
            try {
                val contacts = ImMessageGateway.listContacts(
                    listOf(GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.MUTUAL),
                ).getOrElse { throwable ->
                    val message = throwable.userVisibleMessage("加载失败")
                    _uiState.update { it.copy(isLoading = false, error = message, emptyHint = message) }
                    // Leaves the whole coroutine, so the profile request is skipped.
                    return@launch
                }
                // Repeated contacts send one id in the profile request, e.g. [a, b, a] becomes [a,
                // b].
                val targetIds = contacts.map { it.targetMemberID }.distinct()
                // With no contacts the profile call is skipped and the list is cleared.
                if (targetIds.isEmpty()) {
                    _uiState.update { it.copy(items = emptyList(), isLoading = false, emptyHint = "暂无互关好友") }
                    return@launch
                }

                val profiles = ImMessageGateway.getMemberProfilesByMemberIds(targetIds).getOrElse { throwable ->
                    val message = throwable.userVisibleMessage("加载失败")
                    _uiState.update { it.copy(isLoading = false, error = message, emptyHint = message) }
                    return@launch
                }
                // If several profiles share a memberId, associateBy keeps the last one.
                val profileMap = profiles.associateBy { it.memberId }
                // Iterates contacts rather than profiles, so order follows the contact list and a
                // repeated contact yields repeated items; contacts without a profile are dropped.
                val items = contacts.mapNotNull { contact ->
                    val profile = profileMap[contact.targetMemberID] ?: return@mapNotNull null
                    MutualFriendUiModel(
                        memberId = profile.memberId,
                        openImUserId = profile.openImUserId,
                        name = profile.name,
                        avatar = profile.avatar,
                    )
                }
                // The empty hint also appears when every contact lacked a matching profile.
                _uiState.update {
                    it.copy(
                        items = items,
                        isLoading = false,
                        emptyHint = if (items.isEmpty()) "暂无互关好友" else null,
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation stops the coroutine instead of being shown as a load
                // error; isLoading then stays true.
                throw e
            } catch (e: Exception) {
                // Catches exceptions thrown by the gateway calls rather than returned as failed
                // results.
                val message = e.userVisibleMessage("加载失败")
                _uiState.update { it.copy(isLoading = false, error = message, emptyHint = message) }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearChatTarget() {
        _chatTarget.value = null
    }

    fun openChat(item: MutualFriendUiModel) {
        val openImUserId = item.openImUserId.trim()
        if (openImUserId.isEmpty()) {
            // The same text goes to error and emptyHint, and any earlier chatTarget is left as it
            // was.
            _uiState.update { it.copy(error = "联系人缺少 IM 身份", emptyHint = "联系人缺少 IM 身份") }
            return
        }
        // Passes the trimmed id, with the last two arguments fixed as null and false.
        _chatTarget.value =
            CreatedChatTarget(
                openImUserId,
                item.name,
                null,
                false,
            )
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MutualFriendsPickerViewModel() as T
    }
}
