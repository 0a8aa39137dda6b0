/*
 * Renders one row of the group mention picker, showing an avatar and display name for a mention
 * target. Tapping the row hands the caller the current text with the mention inserted, then closes
 * the picker.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.im.avatar.avatarIdentityForUserId
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.GroupMentionTarget

@Composable
private fun LazyItemScope.MentionPickerItemContent(
    target: GroupMentionTarget,
    currentText: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The click lambda is remembered with the text, the target and both callbacks as keys, so it
    // is rebuilt whenever any of them changes. Without currentText as a key, a tap would insert
    // the mention into outdated text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = remember(currentText, target, onSelect, onDismiss) {
                    {
                        // onSelect gets the whole rewritten text from withMentionInserted, not
                        // just the mention.
                        onSelect(currentText.withMentionInserted(target))
                        onDismiss()
                    }
                },
            )
            .padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar kind and identity follow the target subtype. All gets a group avatar with no
        // identity. Dj and HostBot get bot avatars; only Dj has an identity, taken from its OpenIM
        // user id. Member maps its memberId to a member identity.
        NcAvatar(
            name = target.displayName(),
            kind = when (target) {
                is GroupMentionTarget.All -> NcAvatarKind.GROUP
                is GroupMentionTarget.Dj, is GroupMentionTarget.HostBot -> NcAvatarKind.BOT
                is GroupMentionTarget.Member -> NcAvatarKind.USER
            },
            identity = when (target) {
                is GroupMentionTarget.All -> null
                is GroupMentionTarget.Dj -> avatarIdentityForUserId(target.openImUserId)
                is GroupMentionTarget.HostBot -> null
                is GroupMentionTarget.Member -> AvatarIdentity.Member(target.memberId)
            },
            size = NcAvatarSize.LIST,
        )
        Spacer(modifier = Modifier.width(16.dp))
        // Shows the same displayName that the avatar receives as its name.
        Text(
            text = target.displayName(),
            color = NcColors.messageTitle,
            fontSize = 16.sp,
        )
    }
}
