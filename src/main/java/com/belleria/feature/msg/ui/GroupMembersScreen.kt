package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcBackButton
import com.belleria.feature.msg.GroupMemberUiModel
import com.belleria.feature.msg.GroupMembersViewModel
import com.belleria.feature.msg.InvitableFriendUiModel
import com.belleria.feature.msg.groupMemberProfileTarget

@Composable
fun GroupMembersScreen(
    viewModel: GroupMembersViewModel,
    onBack: () -> Unit,
    onKeywordChange: (String) -> Unit = {},
    onOpenUserProfile: (String) -> Unit = {},
) {
    // The same card color is hard-coded in InvitableFriendRow. Change both together to keep the
    // search field and the friend cards matching.
    val darkBg = Color(0xFF0A0A0F)
    val cardBg = Color(0xFF1C1C24)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The trimmed keyword is used only for filtering. The field below still shows the raw keyword,
    // so leading and trailing spaces stay visible while typing. A blank or whitespace-only keyword
    // matches every friend.
    val keyword = uiState.keyword.trim()
    // Friends already in the group are hidden; the rest must match the trimmed keyword.
    val filteredFriends = uiState.invitableFriends.filter { friend ->
        !friend.inGroup &&
            (keyword.isBlank() || friend.name.contains(keyword, ignoreCase = true))
    }

    // Keyed on Unit, so load runs once each time this screen enters composition. Recomposition
    // does not reload, but leaving and re-entering the screen does.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // In both bars the background is applied before the inset padding. The dark fill therefore
    // extends under the status and navigation bars, while the content sits inside them.
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkBg)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    NcBackButton(onClick = onBack, tint = Color.White, size = 24.dp, iconSize = 24.dp)
                    Spacer(modifier = Modifier.width(16.dp))
                    // A blank or whitespace-only group title falls back to a fixed label, so the
                    // bar is never empty.
                    Text(
                        text = uiState.groupTitle.ifBlank { "群成员" },
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(darkBg)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .navigationBarsPadding(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The null check above decides visibility. The elvis only satisfies the String
                // type and never supplies the text here.
                if (uiState.error != null) {
                    Text(
                        text = uiState.error ?: "",
                        modifier = Modifier.padding(bottom = 8.dp),
                        color = Color(0xFFFCA5A5),
                        fontSize = 13.sp,
                    )
                }
                // The button stays disabled while an invite is in flight, so repeated taps cannot
                // call inviteSelected again until isInviting clears. It is also disabled with
                // nothing selected.
                val canInvite = uiState.selectedCount > 0 && !uiState.isInviting
                Button(
                    onClick = { viewModel.inviteSelected() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    enabled = canInvite,
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF5B64E9),
                        disabledContainerColor = Color(0xFF5B64E9).copy(alpha = 0.4f),
                    ),
                ) {
                    // The spinner replaces the label for the whole invite, so the selected count
                    // is hidden until isInviting is false.
                    if (uiState.isInviting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                            color = Color.White,
                        )
                    } else {
                        // The count is shown only when at least one friend is selected. For
                        // example, 3 selected gives "邀请 3 人", and 0 falls back to the plain label.
                        val label = if (uiState.selectedCount > 0) {
                            "邀请 ${uiState.selectedCount} 人"
                        } else {
                            "邀请好友"
                        }
                        Text(label)
                    }
                }
            }
        },
        containerColor = darkBg,
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(darkBg)
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                // This is a controlled field: it always shows uiState.keyword. The caller must
                // pass an onKeywordChange that writes back into that state. With the default
                // no-op, typed text never appears.
                OutlinedTextField(
                    value = uiState.keyword,
                    onValueChange = onKeywordChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(cardBg, RoundedCornerShape(16.dp)),
                    singleLine = true,
                )
            }
            // Current members come first, followed by the filtered invitable friends in the same
            // list. The search field scrolls with them as the first item.
            items(uiState.members) { member ->
                GroupMemberRow(model = member, onClick = { groupMemberProfileTarget(member)?.let(onOpenUserProfile) })
            }
            items(filteredFriends) { friend ->
                InvitableFriendRow(
                    model = friend,
                    onClick = { viewModel.toggleInvitee(friend.memberId) },
                )
            }
        }
    }
}

@Composable
internal fun GroupMemberRow(
    model: GroupMemberUiModel,
    onClick: () -> Unit = {},
) {
    // The avatar is clickable only when groupMemberProfileTarget returns non-null for this member.
    // Otherwise taps on it are ignored.
    val profileTarget = groupMemberProfileTarget(model)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcAvatar(
            name = model.title,
            kind = NcAvatarKind.USER,
            identity = AvatarIdentity.Member(model.memberId.toString()),
            modifier = Modifier.clickable(
                enabled = profileTarget != null,
                onClick = { onClick() },
            ),
            size = NcAvatarSize.SMALL,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = model.title,
                color = Color(0xFFE5E7EB),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = model.subtitle,
                color = Color(0xFF9CA3AF),
                fontSize = 12.sp,
            )
        }
    }
}

@Composable
internal fun InvitableFriendRow(model: InvitableFriendUiModel, onClick: () -> Unit) {
    val alreadyInGroup = model.inGroup

    // Clip comes before background and clickable, so the fill and the press ripple both follow the
    // rounded corners. Padding comes after clickable, so the whole card, padding included, is the
    // touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1C1C24))
            .clickable(onClick = { onClick() })
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NcAvatar(
            name = model.name,
            kind = NcAvatarKind.USER,
            identity = AvatarIdentity.Member(model.memberId.toString()),
            modifier = Modifier.size(44.dp),
            size = NcAvatarSize.LIST,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = model.name,
                color = Color(0xFFE5E7EB),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = if (alreadyInGroup) "已在群里" else "点击选择后邀请加入",
                color = Color(0xFF9CA3AF),
                fontSize = 12.sp,
            )
        }
        if (alreadyInGroup) {
            Text(
                text = "已加入",
                color = Color(0xFF34D399),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
        } else {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(
                        if (model.isSelected) Color(0xFF5B64E9) else Color(0xFF2A2D35),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                if (model.isSelected) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
