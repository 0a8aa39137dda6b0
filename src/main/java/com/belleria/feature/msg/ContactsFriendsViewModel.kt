/*
 * Matches phone numbers from device contacts against members of the messaging system, then lets
 * the user follow a member or open a chat with one. lookupContacts normalizes and deduplicates the
 * numbers, queries ImMessageGateway, drops the signed-in member and publishes rows to uiState.
 * addFriend follows a member who is not yet a friend, marks that row as a friend and hands it to
 * openExistingConversation. openExistingConversation publishes a CreatedChatTarget on chatTarget,
 * which stays set until clearChatTarget resets it.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.auth.AuthManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContactsFriendsViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(ContactsFriendsUiState())
    val uiState: StateFlow<ContactsFriendsUiState> = _uiState.asStateFlow()
    private val _chatTarget = MutableStateFlow<CreatedChatTarget?>(null)
    val chatTarget: StateFlow<CreatedChatTarget?> = _chatTarget.asStateFlow()

    fun lookupContacts(candidates: List<ContactPhoneCandidate>) {
        // Pairs each normalized number with its contact's display name, and distinctBy keeps the
        // first pair per number: if two contacts share 5550100, the name of the earlier candidate
        // wins.
        val stateContacts = candidates.flatMap { candidate ->
            normalizePhoneCandidates(candidate.phones).map { phone -> phone to candidate.displayName }
        }.distinctBy { it.first }

        // With no usable numbers, no request is made and the list is cleared synchronously,
        // leaving any existing error untouched.
        if (stateContacts.isEmpty()) {
            _uiState.update {
                it.copy(
                    items = emptyList(),
                    isLoading = false,
                    emptyHint = "未读取到可匹配的手机号"
                )
            }
            return
        }
        viewModelScope.launch {
            // Clears the stale error and hint before the request, so an earlier failure isn't
            // shown while loading.
            _uiState.update { it.copy(isLoading = true, error = null, emptyHint = null) }
            ImMessageGateway.getMembersByPhones(stateContacts.map { it.first }).apply {
                onSuccess { members ->
                    // Hide the signed-in member from the matched results
                    val currentMemberId = AuthManager.user.value?.memberId?.takeIf { it > 0L }
                    val filteredMembers = currentMemberId?.let { selfId ->
                        members.filter { it.memberId != selfId }
                    } ?: members
                    // toMap loses nothing here because the numbers are already unique, but
                    // member.phone must equal the normalized form exactly to pick up a contact
                    // name.
                    val nameMap = stateContacts.toMap()
                    _uiState.update { state ->
                        state.copy(
                            items = filteredMembers.map { member ->
                            val remark = nameMap[member.phone].orEmpty()
                            // A missing or blank contact name falls back to the member's own name,
                            // so a remark of "" yields member.name.
                            val displayName = remark.ifBlank { member.name }
                                ContactFriendUiModel(
                                memberId = member.memberId,
                                openImUserId = member.openImUserId,
                                name = member.name,
                                phone = member.phone,
                                isFriend = member.isFriend,
                                displayName = displayName,
                                actionLabel = contactActionLabel(member.isFriend)
                            )
                        },
                        isLoading = false,
                        emptyHint = if (filteredMembers.isEmpty()) "通讯录里暂时没有使用消息系统的好友" else null
                    )
                    }
                }
                // This runs after onSuccess on the same Result, so it acts only on failure, with a
                // fixed message when the throwable has none.
                exceptionOrNull()?.let { throwable ->
                    _uiState.update { it.copy(error = throwable.message ?: "读取通讯录好友失败", isLoading = false) }
                }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearChatTarget() {
        _chatTarget.value = null
    }

    fun openExistingConversation(item: ContactFriendUiModel) {
        // Non-friends return here without any feedback, so they must go through addFriend.
        if (!item.isFriend) return
        viewModelScope.launch {
            val openImUserId = item.openImUserId.trim()
            // An IM id that is blank or only whitespace sets an error instead of emitting a chat
            // target.
            if (openImUserId.isEmpty()) {
                _uiState.update { it.copy(error = "联系人缺少 IM 身份") }
                return@launch
            }
            // The target is built from the member's name, not from the contact's displayName.
            _chatTarget.value = CreatedChatTarget(openImUserId, item.name, null, false)
        }
    }

    fun addFriend(item: ContactFriendUiModel) {
        // Existing friends skip the follow call and go straight to the chat.
        if (item.isFriend) {
            openExistingConversation(item)
            return
        }
        viewModelScope.launch {
            // On success, the row with the same memberId is replaced, and the copy's isFriend
            // being true lets openExistingConversation proceed.
            ImMessageGateway.followMember(item.memberId).fold(
                onSuccess = {
                    val updatedItem = item.copy(isFriend = true, actionLabel = contactActionLabel(true))
                    _uiState.update { state ->
                        state.copy(
                            items = state.items.map { row ->
                                if (row.memberId == item.memberId) updatedItem else row
                            },
                            error = null
                        )
                    }
                    openExistingConversation(updatedItem)
                },
                onFailure = { throwable ->
                    _uiState.update { it.copy(error = throwable.message ?: "加好友失败") }
                }
            )
        }
    }

    /**
     * Returns a new ContactsFriendsViewModel whatever modelClass is requested, so the unchecked
     * cast holds only when this class is asked for.
     */
    class Factory : androidx.lifecycle.ViewModelProvider.Factory {
        override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ContactsFriendsViewModel() as T
        }
    }
}
