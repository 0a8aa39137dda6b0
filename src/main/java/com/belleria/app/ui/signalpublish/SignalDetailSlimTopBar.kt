/*
 * Draws the detail page's top bar from a nullable SignalDetail. The back button always shows. Once
 * detail is present it adds the author's avatar and name, a follow button for other people's
 * posts, a share button, and an overflow menu for the viewer's own post. Ownership compares
 * memberId with a non-blank currentMemberId, and it decides between follow and the menu.
 * EditMenuLabel and DeleteMenuLabel are plain text labels, the delete one in a fixed color.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.belleria.app.data.model.SignalDetail
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.NcColors

@Composable
internal fun EditMenuLabel() {
    Text("编辑")
}

@Composable
internal fun DeleteMenuLabel() {
    Text("删除", color = androidx.compose.ui.graphics.Color(0xFFE5484D))
}

/**
 * 详情顶栏：返回、作者头像与昵称（点开主页）、关注（他人）、分享、自己的动态另有「编辑 / 删除」菜单。
 */
@Composable
internal fun SignalDetailSlimTopBar(
    detail: SignalDetail?,
    currentMemberId: String,
    isFollowed: Boolean,
    followLoading: Boolean,
    onBack: () -> Unit,
    onShare: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onMemberClick: (String) -> Unit,
    onFollow: () -> Unit,
) {
    // Open state is local to the bar and goes as MutableState to SlimTopBarMenuItems along with
    // the edit and delete callbacks.
    val menuExpanded = remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        NcBackButton(onClick = onBack, tint = NcColors.messageTitle)
        if (detail != null) {
            // A null or blank nickname shows 用户, for both the avatar and the text.
            val name = detail.memberNickname?.takeIf { it.isNotBlank() } ?: "用户"
            // The author area takes the remaining width, and tapping it does nothing when memberId
            // is blank.
            Row(
                Modifier.weight(1f).clickable { if (detail.memberId.isNotBlank()) onMemberClick(detail.memberId) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                NcAvatar(name = name, kind = NcAvatarKind.USER, explicitImageUrl = detail.memberAvatar, diameter = 30.dp)
                Spacer(Modifier.width(8.dp))
                Text(name, color = NcColors.messageTitle, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // A blank currentMemberId never counts as own, so in that case the follow button shows
            // and the menu does not.
            val isOwn = currentMemberId.isNotBlank() && detail.memberId == currentMemberId
            if (!isOwn) {
                // Disabled while followLoading is true, so taps during a pending follow don't call
                // onFollow again.
                TextButton(onClick = onFollow, enabled = !followLoading) {
                    Text(if (isFollowed) "已关注" else "关注", color = NcColors.messagePrimary)
                }
            }
            TextButton(onClick = onShare) { Text("分享", color = NcColors.messageTitle) }
            if (isOwn) {
                Box {
                    TextButton(onClick = { menuExpanded.value = true }) { Text("···", color = NcColors.messageTitle) }
                    DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                        SlimTopBarMenuItems(menuExpanded, onEdit, onDelete)
                    }
                }
            }
        } else {
            // Without detail only the back button shows, and the spacer fills the rest of the row.
            Spacer(Modifier.weight(1f))
        }
    }
}
