package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.feature.msg.GroupMembersViewModel
import com.belleria.feature.msg.InvitableFriendUiModel

private class InvitableFriendItemContent(private val items: List<InvitableFriendUiModel>, private val viewModel: GroupMembersViewModel) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or the list lookup throws IndexOutOfBoundsException.
        val item = items[index]
        InvitableFriendRow(
            item = item,
            onToggle = { viewModel.toggleInvitee(item.memberId) },
        )
    }
}
