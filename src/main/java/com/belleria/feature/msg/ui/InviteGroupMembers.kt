/*
 * Invites the selected friend ids to a group and reports progress and errors through Compose state
 * that the caller owns.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import com.belleria.core.im.backend.message.ImMessageGateway

internal suspend fun inviteGroupMembers(
    groupId: String,
    inviting: MutableState<Boolean>,
    inviteError: MutableState<String?>,
    selectedFriendIds: MutableState<Set<Long>>,
    onInviteSuccess: () -> Unit
) {
    inviting.value = true
    // Cleared first so an error from an earlier attempt is not shown during this one.
    inviteError.value = null
    ImMessageGateway.inviteMembers(groupId, selectedFriendIds.value.toList())
        .onSuccess { onInviteSuccess() }
        .onFailure { inviteError.value = it.message ?: "邀请失败" }
    // Reset after success and after failure alike.
    inviting.value = false
}
