/*
 * Screen state for group members and friends who can be invited. selectedCount is recomputed on
 * each read from the isSelected flags.
 */
package com.belleria.feature.msg

data class GroupMembersUiState(
    val groupTitle: String = "",
    val members: List<GroupMemberUiModel> = emptyList(),
    val invitableFriends: List<InvitableFriendUiModel> = emptyList(),
    val keyword: String = "",
    val isLoading: Boolean = false,
    val isInviting: Boolean = false,
    val error: String? = null,
) {
    val selectedCount: Int
        get() = invitableFriends.count { it.isSelected }
}
