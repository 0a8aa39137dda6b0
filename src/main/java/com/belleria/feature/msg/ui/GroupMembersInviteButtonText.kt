/*
 * Builds the invite button's label from the state holder. While isInviting is true it shows an
 * inviting-in-progress text. Otherwise it shows an invite prompt with the selected count, so 3
 * selected members give "邀请加入 (3)".
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.feature.msg.GroupMembersUiState

@Composable
internal fun GroupMembersInviteButtonText(uiState: State<GroupMembersUiState>) = Text(
    text = if (uiState.value.isInviting) "邀请中..." else "邀请加入 (${uiState.value.selectedCount})",
    color = Color.White,
    fontSize = 15.sp,
    fontWeight = FontWeight.Medium,
)
