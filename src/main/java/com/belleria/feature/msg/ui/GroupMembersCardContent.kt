/*
 * Renders a rounded card listing a group's members from a GroupMembersUiState holder. A header
 * shows the member count, followed by a loading note, an empty note, or one GroupMemberRow per
 * member. Reading uiState.value inside the composable makes the card recompose when the state
 * changes. A row click resolves a profile target through groupMemberProfileTarget and calls
 * onOpenUserProfile only when a target exists.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.msg.GroupMembersUiState
import com.belleria.feature.msg.groupMemberProfileTarget

@Composable
internal fun GroupMembersCardContent(
    cardBg: Color,
    uiState: State<GroupMembersUiState>,
    onOpenUserProfile: (String) -> Unit,
) = Column(
    modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))
        .background(cardBg)
        .padding(16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    Text(
        text = "群成员 ${uiState.value.members.size}",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
    )
    Spacer(Modifier.height(12.dp))
    when {
        // The loading note appears only while the list is still empty. For example, with isLoading
        // true and 3 members already present, this branch and the next are skipped and the 3 rows
        // stay on screen.
        uiState.value.isLoading && uiState.value.members.isEmpty() -> Text(
            text = "正在加载群成员...",
            color = Color(0xFF9CA3AF),
            fontSize = 13.sp,
        )

        // Reached when nothing is loading and the list is empty, so the empty note replaces the
        // rows.
        uiState.value.members.isEmpty() -> Text(
            text = "暂时还没有成员数据",
            color = Color(0xFF9CA3AF),
            fontSize = 13.sp,
        )

        else -> uiState.value.members.forEach { member ->
            val onMemberClick = remember(member, onOpenUserProfile) {
                {
                    // A null target makes the click do nothing.
                    groupMemberProfileTarget(member)?.let(onOpenUserProfile)
                    // The explicit Unit makes the lambda's type () -> Unit rather than the
                    // nullable result of ?.let.
                    Unit
                }
            }
            // The click lambda is remembered with member and onOpenUserProfile as keys, so the row
            // receives the same instance across recompositions until either key changes.
            GroupMemberRow(
                model = member,
                onClick = onMemberClick,
            )
        }
    }
}
