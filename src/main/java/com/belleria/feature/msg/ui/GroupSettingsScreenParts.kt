/*
 * Provides the light-themed building blocks of the group settings screen, all coloured from
 * GroupSettingsLightTokens: search bars, loading and status text, invite rows and buttons, sheet
 * options, and cards of settings rows. OrdinaryGroupSettings and ActivityGroupSettings are the two
 * assembled layouts; each stacks a members card above a card of rows, reads everything from
 * GroupSettingsUiState and GroupSettingsLabels, and reports taps through callbacks. Flags in the
 * state, such as canEditGroupInfo and canManageMembers, decide what can be edited or removed. No
 * composable here keeps state of its own; switches and text fields only show the values passed in.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.outlined.QrCode2
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.msg.GroupSettingsUiState
import com.belleria.feature.msg.InvitableFriendUiModel

// Leaf composables of GroupSettingsScreen, written from its calls.

private val CardShape = RoundedCornerShape(20.dp)
/**
 * The red shared by error status text, danger sheet options and the disband-or-quit action.
 */
private val DangerText = Color(0xFFDC2626)

/**
 * The background is applied before navigationBarsPadding, so the colour reaches under the system
 * navigation bar while the content stays above it; the RowScope content lets callers use weight.
 */
@Composable
internal fun NcFixedBottomActionBar(containerColor: Color, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(containerColor)
            .navigationBarsPadding()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

/**
 * Section heading in the secondary colour; its 8dp bottom padding is added after any modifier the
 * caller passes.
 */
@Composable
internal fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier = modifier.padding(bottom = 8.dp), color = GroupSettingsLightTokens.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
}

/**
 * A search bar that only looks like a field: it takes no text input, shows the placeholder, and
 * calls onClick when any part of the pill is tapped.
 */
@Composable
internal fun NcGroupSearchBar(placeholder: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(GroupSettingsLightTokens.textFieldBg)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Outlined.Search, null, modifier = Modifier.size(18.dp), tint = GroupSettingsLightTokens.textMuted)
        Spacer(Modifier.width(8.dp))
        Text(placeholder, color = GroupSettingsLightTokens.textMuted, fontSize = 14.sp)
    }
}

/**
 * An editable search field. The decorationBox draws the hint only while value is empty and before
 * inner(), so the cursor lies over it, and the hint goes away as soon as one character is typed.
 */
@Composable
internal fun NcSearchBar(value: String, onValueChange: (String) -> Unit, hint: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .height(42.dp)
            .background(GroupSettingsLightTokens.textFieldBg, RoundedCornerShape(21.dp))
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Outlined.Search, "搜索", modifier = Modifier.size(20.dp), tint = GroupSettingsLightTokens.textSecondary)
        Spacer(Modifier.width(8.dp))
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            singleLine = true,
            textStyle = TextStyle(color = GroupSettingsLightTokens.textPrimary, fontSize = 15.sp),
            cursorBrush = SolidColor(GroupSettingsLightTokens.textPrimary),
            decorationBox = { inner ->
                if (value.isEmpty()) Text(hint, color = GroupSettingsLightTokens.textMuted, fontSize = 15.sp)
                inner()
            }
        )
    }
}

/**
 * Centres the spinner in a full-width box with 32dp above and below it.
 */
@Composable
internal fun CenterLoading() {
    Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) { LoadingIndicator() }
}

@Composable
internal fun LoadingIndicator() {
    CircularProgressIndicator(modifier = Modifier.size(28.dp), strokeWidth = 2.dp, color = GroupSettingsLightTokens.teal600)
}

/**
 * A full-width line in DangerText when isError, otherwise in the secondary colour.
 */
@Composable
internal fun StatusText(text: String, isError: Boolean) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth(),
        color = if (isError) DangerText else GroupSettingsLightTokens.textSecondary,
        fontSize = 13.sp
    )
}

@Composable
internal fun NcInviteSubmitButton(text: String, selectedCount: Int, enabled: Boolean, onClick: () -> Unit) {
    // The label carries the count; with nothing selected the button stays greyed out.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(18.dp))
            .background(if (enabled && selectedCount > 0) GroupSettingsLightTokens.teal600 else GroupSettingsLightTokens.textFieldBg)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp)
    ) {
        // The text colour follows enabled alone, while the background above also needs
        // selectedCount > 0, and clicks depend only on enabled.
        Text(text, color = if (enabled) Color.White else GroupSettingsLightTokens.textMuted, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * One invitable friend, with avatar, name and selection mark; the whole row is the tap target, and
 * actionLabel is the click label given to accessibility services.
 */
@Composable
internal fun InviteFriendRow(friend: InvitableFriendUiModel, selected: Boolean, actionLabel: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClickLabel = actionLabel, onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        InviteFriendAvatar(friend.name, friend.memberId)
        Spacer(Modifier.width(16.dp))
        Text(friend.name, modifier = Modifier.weight(1f), color = GroupSettingsLightTokens.textPrimary, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        InviteFriendSelector(selected)
    }
}

/**
 * Lists the selected friends with a remove button each, in the order of friends rather than of the
 * set. The heading counts selected.size, so an id with no matching friend still counts: for
 * selected {1, 2, 3} and friends with ids 1 and 3, the heading shows 3 above two rows.
 */
@Composable
internal fun SelectedInviteesSection(
    selected: Set<Long>,
    friends: List<InvitableFriendUiModel>,
    labels: GroupSettingsLabels,
    onRemove: (Long) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionLabel(labels.inviteButtonWithCount(selected.size))
        friends.filter { it.memberId in selected }.forEach { friend ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(friend.name, modifier = Modifier.weight(1f), color = GroupSettingsLightTokens.textPrimary, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                IconButton(onClick = { onRemove(friend.memberId) }, modifier = Modifier.size(28.dp)) {
                    Icon(Icons.Filled.Close, null, tint = GroupSettingsLightTokens.closeIcon, modifier = Modifier.size(16.dp))
                }
            }
        }
    }
}

/**
 * Full-width tappable text for a bottom sheet; danger turns it red.
 */
@Composable
internal fun SheetOption(title: String, danger: Boolean = false, onClick: () -> Unit) {
    Text(
        title,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        color = if (danger) DangerText else GroupSettingsLightTokens.textPrimary,
        fontSize = 16.sp
    )
}

/** Members grid of an ordinary group: members, then invite, then remove for owners and admins. */
private fun memberGridCells(state: GroupSettingsUiState, canRemove: Boolean): List<GroupMemberGridCell> = buildList {
    addAll(state.members.map { GroupMemberGridCell.Member(it) })
    add(GroupMemberGridCell.Invite)
    // Remove is added only when canRemove is true; OrdinaryGroupSettings passes canManageMembers
    // and ActivityGroupSettings passes false.
    if (canRemove) add(GroupMemberGridCell.Remove)
    // Pads the list with Empty cells to a multiple of five so the last grid row is full. Example:
    // 7 members + Invite + Remove = 9 cells, 9 % 5 = 4, so one Empty makes 10; with 8 cells, three
    // are added; with 10, none.
    val rem = size % 5
    if (rem != 0) repeat(5 - rem) { add(GroupMemberGridCell.Empty) }
}

/**
 * A card whose header shows the section title with the member count and an optional more button,
 * with the member grid below. Tapping the title calls onOpenMembers; the more button appears only
 * when onMore is given, and ActivityGroupSettings does not give it.
 */
@Composable
private fun MembersCard(
    state: GroupSettingsUiState,
    labels: GroupSettingsLabels,
    canRemove: Boolean,
    onInvite: () -> Unit,
    onMemberClick: (String) -> Unit,
    onManage: () -> Unit,
    onMore: (() -> Unit)? = null,
    onOpenMembers: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .border(1.dp, GroupSettingsLightTokens.cardBorder, CardShape)
            .background(GroupSettingsLightTokens.cardBg)
            .padding(horizontal = 16.dp, vertical = 18.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The count is state.members.size, so only members are counted, not the Invite, Remove
            // or Empty cells.
            Text(
                "${labels.membersSectionTitle} (${state.members.size})",
                modifier = Modifier.weight(1f).clickable(onClick = onOpenMembers),
                color = GroupSettingsLightTokens.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            if (onMore != null) IconButton(onClick = onMore, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Filled.MoreHoriz, "更多", tint = GroupSettingsLightTokens.textSecondary)
            }
        }
        Spacer(Modifier.height(14.dp))
        // The cell list is rebuilt from state on every recomposition, so it always matches the
        // current members and canRemove.
        MembersAndActionsGrid(memberGridCells(state, canRemove), onMemberClick, onInvite, onManage)
    }
}

/**
 * The title and subtitle column takes the width left beside the switch at the end of the row.
 */
@Composable
private fun SwitchRow(title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(GroupSettingsLightTokens.rowBg)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = GroupSettingsLightTokens.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Text(subtitle, color = GroupSettingsLightTokens.textSecondary, fontSize = 12.sp)
        }
        // Follows the state only; it flips once the view model has confirmed the change.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = GroupSettingsLightTokens.teal600,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color(0xFFE2E8F0),
                uncheckedBorderColor = Color.Transparent
            )
        )
    }
}

/**
 * clip comes before border and background, so both follow the 20dp rounded corners and the rows
 * inside are clipped to them too.
 */
@Composable
private fun RowsCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CardShape)
            .border(1.dp, GroupSettingsLightTokens.cardBorder, CardShape)
            .background(GroupSettingsLightTokens.cardBg)
    ) { content() }
}

/**
 * Inset 16dp on both sides to match the horizontal padding of the rows.
 */
@Composable
private fun RowDivider() {
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = GroupSettingsLightTokens.divider)
}

/**
 * Settings for an ordinary group. The name and announcement rows pass canEditGroupInfo to
 * SettingsRow, and a tap sends the matching edit title to onTitle. The pin and mute switches
 * report the requested value through onTogglePin and onToggleMute.
 */
@Composable
internal fun OrdinaryGroupSettings(
    state: GroupSettingsUiState,
    labels: GroupSettingsLabels,
    onInvite: () -> Unit,
    onMore: () -> Unit,
    onTitle: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    onManage: () -> Unit,
    onCircleDisplay: () -> Unit,
    onQrCode: () -> Unit,
    onTogglePin: (Boolean) -> Unit,
    onToggleMute: (Boolean) -> Unit,
    onOpenMembers: () -> Unit = {}
) {
    val rowBg = GroupSettingsLightTokens.rowBg
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        MembersCard(state, labels, state.canManageMembers, onInvite, onMemberClick, onManage, onMore, onOpenMembers)
        RowsCard {
            // A blank group name is shown as the unnamedGroup label.
            SettingsRow(labels.rowGroupName, state.groupName.ifBlank { labels.unnamedGroup }, state.canEditGroupInfo, rowBg) {
                onTitle(labels.editGroupNameTitle)
            }
            RowDivider()
            // A blank description is shown as the emptyAnnouncement label.
            SettingsRow(labels.rowAnnouncement, state.groupDescription.ifBlank { labels.emptyAnnouncement }, state.canEditGroupInfo, rowBg) {
                onTitle(labels.editAnnouncementTitle)
            }
            RowDivider()
            // An empty label (the ordinary set) hides the circle display row.
            if (state.isCircleGroup && state.canEditGroupInfo && labels.rowCircleDisplay.isNotEmpty()) {
                SettingsRow(labels.rowCircleDisplay, "海报 · 头像 · 标签", true, rowBg, onClick = onCircleDisplay)
                RowDivider()
            }
            // The QR row has an empty value, an icon as trailing content, and always passes true.
            SettingsRow(labels.rowQrCode, "", true, rowBg, trailing = {
                Icon(Icons.Outlined.QrCode2, labels.qrContentDescription, modifier = Modifier.size(20.dp), tint = GroupSettingsLightTokens.textSecondary)
            }, onClick = onQrCode)
            RowDivider()
            SwitchRow("置顶会话", labels.pinConversationSubtitle, state.isPinned, onTogglePin)
            RowDivider()
            SwitchRow("消息免打扰", "开启后仍可在会话列表查看新消息", state.isMuted, onToggleMute)
        }
    }
}

/**
 * Settings for an activity group: a members card without Remove cells or a more button, the name
 * and announcement rows, and a red action whose text is state.bottomActionLabel.
 */
@Composable
internal fun ActivityGroupSettings(
    state: GroupSettingsUiState,
    labels: GroupSettingsLabels,
    onInvite: () -> Unit,
    onMemberClick: (String) -> Unit,
    onDisbandOrQuit: () -> Unit,
    onOpenMembers: () -> Unit = {}
) {
    // An activity group's name and announcement come from its activity, so they are read-only here.
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // canRemove is false and onManage does nothing, so the grid gets no Remove cell whatever
        // the user's role.
        MembersCard(state, labels, false, onInvite, onMemberClick, onManage = {}, onOpenMembers = onOpenMembers)
        RowsCard {
            // Both rows pass false and an empty click handler, so a tap on them does nothing.
            SettingsRow(labels.rowGroupName, state.groupName.ifBlank { labels.unnamedGroup }, false, GroupSettingsLightTokens.rowBg) {}
            RowDivider()
            SettingsRow(labels.rowAnnouncement, state.groupDescription.ifBlank { labels.emptyAnnouncement }, false, GroupSettingsLightTokens.rowBg) {}
        }
        // The action is disabled while state.isSaving is true, so onDisbandOrQuit cannot fire
        // again during a save.
        Text(
            state.bottomActionLabel,
            modifier = Modifier
                .fillMaxWidth()
                .clip(CardShape)
                .background(GroupSettingsLightTokens.cardBg)
                .clickable(enabled = !state.isSaving, onClick = onDisbandOrQuit)
                .padding(16.dp),
            color = DangerText,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
