/*
 * Renders one selectable friend row for the group invite list, and tapping the row adds or removes
 * that friend's id in a set of chosen invitees. It has two forms: a private class whose invoke
 * looks up the row in its list and passes taps to the view model's toggleInvitee, and a
 * LazyItemScope extension that keeps the selection in a MutableState owned by the caller and draws
 * the row itself. In the extension the tick mark is read straight from that set, so the row
 * updates once a new set is assigned.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.feature.msg.GroupMembersViewModel
import com.belleria.feature.msg.InvitableFriendUiModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class InvitableFriendItemContent(private val items: List<InvitableFriendUiModel>, private val viewModel: GroupMembersViewModel) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, otherwise the lookup throws
        // IndexOutOfBoundsException.
        val item = items[index]
        InvitableFriendRow(
            model = item,
            onClick = { viewModel.toggleInvitee(item.memberId) },
        )
    }
}

@Composable
internal fun LazyItemScope.InvitableFriendItemContent(
    items: List<InvitableFriendUiModel>,
    selectedInviteeIds: MutableState<Set<Long>>,
    index: Int
) {
    val item = items[index]
    // Adds the friend to the invitee selection, or removes it if already selected
    val toggleInvitee = remember(item) {
        {
            // The set is read when the tap happens, not when the lambda is remembered, so each
            // toggle works on the latest selection; with {3, 7}, tapping id 7 gives {3} and
            // tapping id 5 gives {3, 5, 7}.
            val current = selectedInviteeIds.value
            selectedInviteeIds.value =
                if (current.contains(item.memberId)) current - item.memberId else current + item.memberId
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = toggleInvitee)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        InviteFriendAvatar(item.name, item.memberId)
        Spacer(Modifier.width(16.dp))
        // Weight 1f gives the name all width left after the avatar and spacer, which keeps the
        // selector at the trailing edge.
        Text(
            text = item.name,
            modifier = Modifier.weight(1f),
            color = GroupSettingsLightTokens.textPrimary,
            fontSize = 16.sp
        )
        // Reading the state during composition subscribes this row, so the new set assigned by
        // toggleInvitee redraws the selector.
        InviteFriendSelector(selectedInviteeIds.value.contains(item.memberId))
    }
}
