/*
 * Renders the body of the group settings screen as two rounded cards: a member grid with invite
 * and remove actions, then a list of setting rows ending in pin and mute switches. All data comes
 * from the injected `uiState`, and it is re-read on every composition. User actions go in two
 * ways. Some flip the caller-owned `MutableState` flags that other composables watch, such as the
 * dialog flags, `editTitle`/`editValue`, the circle display sheet and the QR page. The pin and
 * mute toggles go straight to the view model.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.msg.GroupSettingsUiState
import com.belleria.feature.msg.GroupSettingsViewModel

/**
 * Holds no state of its own: every `MutableState` is owned by the caller and is shared with
 * whatever dialogs or pages react to it, so writes here are how this content opens them.
 */
internal class GroupSettingsInnerContent(
    private val pageBg: androidx.compose.ui.graphics.Color,
    private val tokens: GroupSettingsLightTokens,
    private val cardBg: androidx.compose.ui.graphics.Color,
    private val labels: GroupSettingsLabels,
    private val isMembersExpanded: MutableState<Boolean>,
    private val onOpenUserProfile: (String) -> Unit,
    private val uiState: State<GroupSettingsUiState>,
    private val selectedInviteeIds: MutableState<Set<Long>>,
    private val inviteSearchKeyword: MutableState<String>,
    private val showInviteDialog: MutableState<Boolean>,
    private val showRemoveDialog: MutableState<Boolean>,
    private val rowBg: androidx.compose.ui.graphics.Color,
    private val editTitle: MutableState<String>,
    private val editValue: MutableState<String>,
    private val showCircleDisplaySheet: MutableState<Boolean>,
    private val showQrPage: MutableState<Boolean>,
    private val viewModel: GroupSettingsViewModel,
) {
    /**
     * Invoked like a composable function with the scaffold's inner padding, which is applied
     * before the page background so the background stays inside the scaffold's insets.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(pageBg)
                    .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Together with the 14.dp `spacedBy` gap, this puts 20.dp between the top padding and
            // the first card.
            Spacer(Modifier.height(6.dp))
            // Computed once here but shown only in the announcement row; the edit action there
            // uses the raw description, so the editor never starts with the placeholder text.
            val desc =
                uiState.value.groupDescription.ifBlank {
                    labels.emptyAnnouncement
                }
            // `clip` comes before `background` so the card fill follows the 20.dp rounded corners
            // instead of painting a square behind the border.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .border(1.dp, tokens.cardBorder, RoundedCornerShape(20.dp))
                        .background(cardBg)
                        .padding(horizontal = 16.dp, vertical = 18.dp),
            ) {
                Text(
                    labels.membersSectionTitle,
                    color = tokens.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(14.dp))
                // One grid row of five cells, minus the trailing action cells.
                val defaultMembersCount = 5 - (if (uiState.value.canManageMembers) 2 else 1)
                // Example: a manager with 7 members sees 3 while collapsed; expanding shows all 7.
                val visibleCount = if (isMembersExpanded.value) uiState.value.members.size else defaultMembersCount
                val renderedMembers = uiState.value.members.take(visibleCount)
                val gridItems =
                    buildList {
                        // Example: a manager with 7 collapsed members gives 3 members, Invite and
                        // Remove, which is exactly 5 cells with no padding. Expanded, it gives 7 +
                        // 2 = 9 cells, padded with 1 Empty to 10. A non-manager with 2 members
                        // gives 2 + Invite = 3 cells, padded with 2 Empty.
                        addAll(renderedMembers.map { GroupMemberGridCell.Member(it) })
                        add(GroupMemberGridCell.Invite)
                        // Non-managers get no Remove cell. Invite always sits right after the last
                        // member, and the padding below fills the rest of the row.
                        if (uiState.value.canManageMembers) {
                            add(GroupMemberGridCell.Remove)
                        }
                        // Fill the last grid row up to five cells.
                        val rem = size % 5
                        if (rem != 0) {
                            repeat(5 - rem) { add(GroupMemberGridCell.Empty) }
                        }
                    }
                MembersAndActionsGrid(
                    items = gridItems,
                    onOpenUserProfile = onOpenUserProfile,
                    onInviteClick = {
                        selectedInviteeIds.value = emptySet()
                        inviteSearchKeyword.value = ""
                        showInviteDialog.value = true
                    },
                    onRemoveClick = {
                        showRemoveDialog.value = true
                    },
                )
                // The toggle appears only when collapsing actually hides someone; at or below the
                // default count, the collapsed view already shows every member.
                if (uiState.value.members.size > defaultMembersCount) {
                    TextButton(
                        onClick = { isMembersExpanded.value = !isMembersExpanded.value },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        colors = ButtonDefaults.textButtonColors(contentColor = tokens.teal600),
                    ) {
                        MembersToggleLabel(
                            isMembersExpanded = isMembersExpanded,
                        )
                    }
                }
            }
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(20.dp))
                        .border(1.dp, tokens.cardBorder, RoundedCornerShape(20.dp))
                        .background(cardBg),
            ) {
                // The row falls back to `labels.unnamedGroup` for display, while the click seeds
                // `editValue` with the raw, possibly blank name. Setting `editTitle` and
                // `editValue` is the only signal this content sends for editing.
                SettingsRow(
                    title = labels.rowGroupName,
                    value = uiState.value.groupName.ifBlank { labels.unnamedGroup },
                    editable = uiState.value.canEditGroupInfo,
                    rowBg = rowBg,
                    onClick = {
                        editTitle.value = labels.editGroupNameTitle
                        editValue.value = uiState.value.groupName
                    },
                )
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = tokens.divider,
                )
                val descValue = desc
                SettingsRow(
                    title = labels.rowAnnouncement,
                    value = descValue,
                    editable = uiState.value.canEditGroupInfo,
                    rowBg = rowBg,
                    onClick = {
                        editTitle.value = labels.editAnnouncementTitle
                        editValue.value = uiState.value.groupDescription
                    },
                )
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = tokens.divider,
                )
                // Reads one snapshot of the state so that all three conditions below are checked
                // against the same `GroupSettingsUiState` value.
                val circleUi = uiState.value
                // Three conditions must all hold: the group is a circle group, the user can edit
                // group info, and the label is non-empty. An empty `rowCircleDisplay` label
                // therefore hides the row even for editors.
                if (circleUi.isCircleGroup && circleUi.canEditGroupInfo && labels.rowCircleDisplay.isNotEmpty()) {
                    SettingsRow(
                        title = labels.rowCircleDisplay,
                        value = "海报 · 头像 · 标签",
                        editable = true,
                        rowBg = rowBg,
                        onClick = { showCircleDisplaySheet.value = true },
                    )
                    // The circle display and QR rows each carry their own trailing divider inside
                    // their condition, so hiding either leaves no doubled divider.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = tokens.divider,
                    )
                }
                // Activity groups get no QR row; for every other group the row is always clickable
                // and shows an accessory instead of a text value.
                if (!uiState.value.isActivityGroup) {
                    SettingsRow(
                        title = labels.rowQrCode,
                        value = "",
                        editable = true,
                        rowBg = rowBg,
                        trailing = { GroupSettingsQrAccessory(tokens = tokens) },
                        onClick = { showQrPage.value = true },
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = tokens.divider,
                    )
                }
                // The pin row is built inline rather than with `SettingsRow` because it needs a
                // subtitle and a switch instead of a value and a click target.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(rowBg)
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("置顶会话", color = tokens.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(4.dp))
                        Text(labels.pinConversationSubtitle, color = tokens.textSecondary, fontSize = 12.sp)
                    }
                    // `checked` comes only from `uiState.isPinned`, so the switch moves only after
                    // `onToggleGroupPin` causes a new state to be emitted. If the view model
                    // ignores the toggle, the switch stays put.
                    Switch(
                        checked = uiState.value.isPinned,
                        onCheckedChange = viewModel::onToggleGroupPin,
                        colors =
                            SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = tokens.teal600,
                                uncheckedThumbColor = Color.White,
                                uncheckedTrackColor = Color(0xFFE2E8F0),
                                uncheckedBorderColor = Color.Transparent,
                            ),
                    )
                }
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = tokens.divider,
                )
                // The mute row mirrors the pin row, but its subtitle is literal text rather than a
                // label. It is the last row, so no divider follows it.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(rowBg)
                            .padding(horizontal = 16.dp, vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text("消息免打扰", color = tokens.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        Spacer(Modifier.height(4.dp))
                        Text("开启后仍可在会话列表查看新消息", color = tokens.textSecondary, fontSize = 12.sp)
                    }
                    // Like the pin switch, it reflects `uiState.isMuted` and forwards the
                    // requested value to `onToggleGroupMute` without changing anything locally.
                    Switch(
                        checked = uiState.value.isMuted,
                        onCheckedChange = viewModel::onToggleGroupMute,
                        colors =
                            SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = tokens.teal600,
                                uncheckedThumbColor = Color.White,
                                uncheckedTrackColor = Color(0xFFE2E8F0),
                                uncheckedBorderColor = Color.Transparent,
                            ),
                    )
                }
            }
        }
    }
}
