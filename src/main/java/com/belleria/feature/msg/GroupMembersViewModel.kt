/*
 * Holds the state for a group's member list and invite screen and exposes it as a read-only
 * StateFlow. load fetches members and invitable friends in parallel, looks up member profiles,
 * maps everything to UI models and writes one combined state. The other methods change that same
 * state through atomic update calls. Inviting sends the selected friends who are not yet in the
 * group, then reloads on success. The nested Factory builds the view model from a group id and a
 * starting title.
 */
package com.belleria.feature.msg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.GroupInvitableFriendsResult
import com.belleria.core.im.backend.message.GroupMembersResult
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.GroupInvitableFriend
import com.belleria.core.im.backend.message.GroupMember
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupMembersViewModel(
    private val groupId: String,
    private val initialTitle: String,
) : ViewModel() {
    private val _uiState = MutableStateFlow(GroupMembersUiState(groupTitle = initialTitle))
    val uiState: StateFlow<GroupMembersUiState> = _uiState.asStateFlow()

    /**
     * The two fetches run at the same time in viewModelScope. The profile lookup waits because it
     * needs the member ids. A failed fetch gives an empty list instead of stopping the load, so
     * the other list can still show.
     */
    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val membersDeferred = async { ImMessageGateway.getGroupMembers(groupId) }
            val invitableDeferred = async { ImMessageGateway.getInvitableFriends(groupId, showNumber = 200) }
            val membersResult = membersDeferred.await()
            val invitableResult = invitableDeferred.await()

            // This fallback result has no members, so on failure the profile lookup and mapping
            // still run and produce an empty member list.
            val groupMembers = membersResult.getOrDefault(GroupMembersResult("", groupId, emptyList()))
                .members
            // Profiles supply display names and avatars; members without one fall back to their own ids.
            val profiles = ImMessageGateway.getMemberProfilesByMemberIds(groupMembers.map { it.memberId })
                .getOrDefault(emptyList())
                .associateBy { it.memberId }
            val members = groupMembers.map { member ->
                val profile = profiles[member.memberId]
                toGroupMemberUiModel(member, profile?.name, profile?.avatar)
            }
            val invitableFriends = invitableResult.getOrDefault(
                GroupInvitableFriendsResult(groupId = groupId, pageNumber = 1, showNumber = 0, total = 0, friends = emptyList()),
            )
                .friends
                .map { toInvitableFriendUiModel(it) }

            // The members error takes priority. The invitable-friends message shows only when
            // members succeeded or failed with a null message.
            _uiState.update {
                it.copy(
                    members = members,
                    invitableFriends = invitableFriends,
                    isLoading = false,
                    error = membersResult.exceptionOrNull()?.message
                        ?: invitableResult.exceptionOrNull()?.message,
                )
            }
        }
    }

    fun updateKeyword(keyword: String) {
        _uiState.update { it.copy(keyword = keyword) }
    }

    /**
     * Friends already in the group stay unchanged, so they can never be selected. An id that
     * matches no friend leaves the list as it is.
     */
    fun toggleInvitee(memberId: Long) {
        _uiState.update { state ->
            val invitableFriends = state.invitableFriends.map { friend ->
                if (friend.memberId == memberId && !friend.inGroup) {
                    friend.copy(isSelected = !friend.isSelected)
                } else {
                    friend
                }
            }
            state.copy(invitableFriends = invitableFriends)
        }
    }

    /**
     * This reads a snapshot of the current state. When nothing is selected it returns early, so
     * isInviting is never set for an empty request.
     */
    fun inviteSelected() {
        val invitees = _uiState.value.invitableFriends
            .filter { it.isSelected && !it.inGroup }
            .map { it.memberId }
        if (invitees.isEmpty()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isInviting = true, error = null) }
            ImMessageGateway.inviteMembers(groupId, invitees)
                .onSuccess {
                    _uiState.update { it.copy(isInviting = false) }
                    // The reload rebuilds the invitable friends with isSelected false. A
                    // successful invite therefore clears all selections and refreshes the inGroup
                    // flags.
                    load()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isInviting = false, error = error.message ?: "邀请好友失败") }
                }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    private fun toGroupMemberUiModel(
        item: GroupMember,
        displayName: String? = null,
        avatarUrl: String? = null,
    ): GroupMemberUiModel {
        // Uppercasing makes the role match case-insensitive. Any other role, including an empty
        // one, gets the general member label.
        val roleLabel = when (item.role.uppercase()) {
            "OWNER" -> "群主"
            "ADMIN" -> "管理员"
            else -> "成员"
        }
        // The title is the trimmed profile name if it is non-empty, else openImUserId if it is not
        // blank, else an id label. For example, a name of spaces, a blank openImUserId and
        // memberId 42 give the label ending in 42.
        return GroupMemberUiModel(
            memberId = item.memberId,
            title = displayName?.trim()?.takeIf { it.isNotEmpty() }
                ?: item.openImUserId.ifBlank { "成员 ${item.memberId}" },
            subtitle = "ID ${item.memberId} · $roleLabel",
            avatarUrl = avatarUrl,
        )
    }

    private fun toInvitableFriendUiModel(item: GroupInvitableFriend): InvitableFriendUiModel {
        // A blank name falls back to an id-based label. Selection always starts false, which is
        // why each reload resets the choices.
        return InvitableFriendUiModel(
            memberId = item.memberId,
            name = item.name.ifBlank { "好友 ${item.memberId}" },
            avatarUrl = item.avatar,
            inGroup = item.inGroup,
            isSelected = false,
        )
    }

    class Factory(
        private val groupId: String,
        private val initialTitle: String,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass and always returns a
         * GroupMembersViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return GroupMembersViewModel(groupId, initialTitle) as T
        }
    }
}
