/*
 * Draws one group member row, picked from a list by index, with an avatar, the member's title, a
 * one-line subtitle and a Remove button that passes the member's id to the view model. The button
 * reads isSaving from the shared settings state, so it turns disabled and shows "..." while a save
 * runs, then goes back to "Remove".
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import com.belleria.feature.msg.GroupSettingsUiState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.msg.GroupMemberUiModel
import com.belleria.feature.msg.GroupSettingsViewModel

/**
 * Lazy list row for a group member, with a button that removes the member.
 */
@Composable
fun GroupMemberItem(
    items: List<GroupMemberUiModel>,
    index: Int,
    viewModel: GroupSettingsViewModel,
    uiStateDelegate: State<GroupSettingsUiState>,
) {
    // The caller must give an index inside items, or this lookup throws.
    val model = items[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(GroupSettingsLightTokens.removeMemberRowBg)
            .border(1.dp, GroupSettingsLightTokens.cardBorder, RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        InviteFriendAvatar(model.title, model.memberId)
        Spacer(Modifier.width(12.dp))
        // Weight 1f lets the text column take the width the avatar and button leave, so the button
        // stays at the row's end and the subtitle has a fixed width to cut to.
        Column(Modifier.weight(1f)) {
            Text(
                text = model.title,
                color = GroupSettingsLightTokens.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.height(4.dp))
            // The subtitle is held to one line and ends with an ellipsis when it is too long.
            Text(
                text = model.subtitle,
                color = GroupSettingsLightTokens.textSecondary,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The click lambda is remembered, keyed on viewModel and model, so a new model gives a new
        // lambda, and the click never removes an older member's id.
        TextButton(
            onClick = remember(viewModel, model) { { viewModel.removeMember(model.memberId) } },
            enabled = !uiStateDelegate.value.isSaving,
            colors = ButtonDefaults.textButtonColors(
                contentColor = Color(0xFFDC2626),
                disabledContentColor = GroupSettingsLightTokens.textMuted,
            ),
        ) {
            // This label uses the same isSaving flag as enabled, so "..." shows only while the
            // button is disabled.
            Text(text = if (uiStateDelegate.value.isSaving) "..." else "Remove")
        }
    }
}
