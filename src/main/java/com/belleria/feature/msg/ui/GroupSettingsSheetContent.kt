/*
 * Renders two bottom-sheet bodies for group settings: a private one for picking friends to invite
 * and a ColumnScope extension for editing a single text value. Both take state holders owned by
 * the caller and write to them directly instead of returning results, so closing a sheet means
 * setting showInviteDialog to false or editTitle to null. The invite body reads uiState for its
 * loading and saving flags. It keeps the chosen member ids in a set that it replaces on each
 * toggle and hands them to viewModel.inviteMembers. The edit body shows a header, a text field
 * bound to editValue and a text button that clears editTitle.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.feature.msg.GroupSettingsUiState
import com.belleria.feature.msg.GroupSettingsViewModel
import com.belleria.feature.msg.InvitableFriendUiModel
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.ui.graphics.Color

/**
 * Invite picker. visibleInviteFriends is shown exactly as given: this function never filters it by
 * inviteSearchKeyword, it only writes the keyword and uses it to choose the empty-state message.
 */
@Composable
private fun GroupSettingsSheetContent(
    labels: GroupSettingsLabels,
    selectedInviteeIds: MutableState<Set<Long>>,
    viewModel: GroupSettingsViewModel,
    showInviteDialog: MutableState<Boolean>,
    inviteSearchKeyword: MutableState<String>,
    visibleInviteFriends: List<InvitableFriendUiModel>,
    uiState: State<GroupSettingsUiState>
) {
    // Used by the back button; the invite button sets the same flag itself after calling the view
    // model.
    val dismissInviteDialog = { showInviteDialog.value = false }
    val onInviteSearchKeywordChange = { value: String -> inviteSearchKeyword.value = value }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(bottom = 16.dp)
    ) {
        // A Box stacks its children, so the title stays centered over the full width while the
        // back button sits on the start edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            Text(
                text = labels.inviteFriendsSheetTitle,
                modifier = Modifier.align(Alignment.Center),
                color = GroupSettingsLightTokens.textPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            IconButton(
                onClick = dismissInviteDialog,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(28.dp)
            ) {
                AppTopBarBackIcon()
            }

            // An empty 28 dp box on the end edge, the same size as the back button; inside a Box
            // it does not shift the centered title.
            Spacer(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(28.dp)
            )
        }

        // The corner radius of 21 dp is half of the 42 dp height, so both ends of the search field
        // are full semicircles.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(42.dp)
                .background(
                    color = GroupSettingsLightTokens.textFieldBg,
                    shape = RoundedCornerShape(21.dp)
                )
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Search,
                contentDescription = "搜索",
                modifier = Modifier.size(20.dp),
                tint = GroupSettingsLightTokens.textSecondary
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Typed text goes straight into inviteSearchKeyword, and the decoration box receives
            // that same state, so it can react to the current keyword.
            BasicTextField(
                value = inviteSearchKeyword.value,
                onValueChange = onInviteSearchKeywordChange,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(
                    color = GroupSettingsLightTokens.textPrimary,
                    fontSize = 15.sp,
                    lineHeight = 20.sp
                ),
                singleLine = true,
                cursorBrush = SolidColor(GroupSettingsLightTokens.textPrimary),
                decorationBox = InviteSearchDecorationBox(inviteSearchKeyword)
            )
        }

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            color = GroupSettingsLightTokens.divider
        )

        // With weight(1f, fill = false) this area takes at most the height left in the Column and
        // shrinks to its content when that is shorter, so a long list scrolls while the invite
        // button below stays on screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
        ) {
            // Loading is checked before emptiness, so an empty list during a load shows the
            // loading message rather than an empty-state one.
            when {
                uiState.value.isLoading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "加载中...",
                            color = GroupSettingsLightTokens.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                }

                visibleInviteFriends.isEmpty() -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(220.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The keyword is trimmed first, so a keyword of only spaces, such as "  ",
                        // counts as no search and picks the no-friends message instead of the
                        // no-match one.
                        Text(
                            text = if (inviteSearchKeyword.value.trim().isEmpty()) {
                                "暂无可邀请好友"
                            } else {
                                "没有匹配到可邀请好友"
                            },
                            color = GroupSettingsLightTokens.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                }

                else -> {
                    LazyColumn {
                        // memberId is the item key, so rows keep their identity as the list
                        // changes; ids must be unique, because LazyColumn rejects duplicate keys.
                        items(
                            visibleInviteFriends,
                            key = { friend -> friend.memberId }
                        ) { friend ->
                            InviteFriendPickerItem(
                                friend = friend,
                                selected = friend.memberId in selectedInviteeIds.value,
                                onSelectedChange = { memberId: Long, selected: Boolean ->
                                    selectedInviteeIds.value = if (selected) {
                                        // A new set is assigned instead of mutating the old one,
                                        // which is what lets the MutableState see the change;
                                        // adding an id that is already present leaves the set
                                        // equal.
                                        selectedInviteeIds.value + memberId
                                    } else {
                                        // Removing an absent id changes nothing, for example {3,
                                        // 7} - 5 stays {3, 7}.
                                        selectedInviteeIds.value - memberId
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }

        // While saving, the saving label replaces the count; otherwise three selected ids, for
        // example, give inviteButtonWithCount(3).
        val inviteButtonText = if (uiState.value.isSaving) {
            labels.inviteButtonSaving
        } else {
            labels.inviteButtonWithCount(selectedInviteeIds.value.size)
        }

        // Enabled only with at least one selection and no save in progress. The click passes the
        // ids as a list in the set's iteration order, then closes the dialog at once without
        // waiting for the save; the selection set itself is left as it was.
        NcPrimaryActionButton(
            text = inviteButtonText,
            onClick = {
                viewModel.inviteMembers(selectedInviteeIds.value.toList())
                showInviteDialog.value = false
            },
            enabled = selectedInviteeIds.value.isNotEmpty() && !uiState.value.isSaving,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            height = 50.dp,
            shape = RoundedCornerShape(25.dp)
        )
    }
}

/**
 * Text edit body. The caller owns editValue and editTitle, and both the header close action and
 * the bottom button close the sheet by setting editTitle to null.
 */
@Composable
internal fun ColumnScope.GroupSettingsSheetContent(
    title: String,
    labels: GroupSettingsLabels,
    editValue: MutableState<String>,
    isEditingAnnouncement: Boolean,
    viewModel: GroupSettingsViewModel,
    uiState: State<GroupSettingsUiState>,
    editTitle: MutableState<String?>
) {
    // Closing from the header only clears editTitle; editValue keeps whatever was typed.
    GroupSettingsSheetHeader(title = title, onClose = { editTitle.value = null }) {
        // This function never calls viewModel itself; it only forwards it, with uiState and both
        // state holders, to the header content.
        GroupSettingsSheetHeaderContent(title, labels, viewModel, uiState, editValue, editTitle)
    }

    // Group name edits use a single-line field; other edits get a multi-line one.
    val isEditGroupName = title == labels.editGroupNameTitle
    // When title equals labels.editGroupNameTitle the field stays one line; any other title grows
    // from 5 up to 8 lines and then scrolls. Top padding is 4 dp when editing an announcement and
    // 12 dp otherwise. All three indicator colors are transparent, so only the rounded filled
    // container marks the field.
    TextField(
        value = editValue.value,
        onValueChange = { editValue.value = it },
        modifier =
            Modifier.fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(
                    top = if (isEditingAnnouncement) 4.dp else 12.dp,
                    bottom =
                        12.dp
                ),
        placeholder = { GroupSettingsSheetPlaceholder(title, labels) },
        singleLine = isEditGroupName,
        maxLines = if (isEditGroupName) 1 else 8,
        minLines = if (isEditGroupName) 1 else 5,
        colors =
            TextFieldDefaults.colors(
                focusedTextColor = GroupSettingsLightTokens.textPrimary,
                unfocusedTextColor = GroupSettingsLightTokens.textPrimary,
                focusedContainerColor =
                    GroupSettingsLightTokens.textFieldBg,
                unfocusedContainerColor =
                    GroupSettingsLightTokens.textFieldBg,
                disabledContainerColor =
                    GroupSettingsLightTokens.textFieldBg,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            ),
        shape = RoundedCornerShape(16.dp)
    )

    // Does the same as the header close: it sets editTitle to null and leaves editValue untouched.
    TextButton(
        onClick = { editTitle.value = null },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
        colors =
            ButtonDefaults.textButtonColors(
                contentColor = GroupSettingsLightTokens.textSecondary
            )
    ) {
        GroupSettingsSheetButtonLabel()
    }
}
