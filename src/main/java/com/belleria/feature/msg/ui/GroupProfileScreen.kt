/*
 * Renders a group's profile page: the group avatar and name with its member count, a row linking
 * to the group owner's profile, and a bottom primary-action button. GroupProfileScreen reads two
 * lifecycle-aware flows from GroupProfileViewModel, uiState and pendingHostedGroup, and uses
 * effects to load data, show errors and navigate. GroupProfileContent and GroupProfileHeader only
 * draw the current GroupProfileUiState and report owner taps upward. Errors and hosted-group
 * navigation work as one-shot events: each is acted on once and then cleared in the view model.
 */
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.components.NcAvatar
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.GroupProfileUiState
import com.belleria.feature.msg.GroupProfileViewModel

@Composable
fun GroupProfileScreen(
    viewModel: GroupProfileViewModel,
    onBack: () -> Unit,
    onOpenUserProfile: (String) -> Unit,
    onNavigateToHostedGroup: (HostedGroupDescriptor) -> Unit
) {
    val context = LocalContext.current
    // Delegated state, so every read of uiState, including one inside a click lambda, sees the
    // latest emitted value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val pendingHostedGroup by viewModel.pendingHostedGroup.collectAsStateWithLifecycle()

    // Keyed on Unit, so load runs once each time this composable enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // Keyed on the error value. consumeError resets it, so a later error with the same text still
    // changes the key and is shown again.
    LaunchedEffect(uiState.error) {
        val error = uiState.error ?: return@LaunchedEffect
        NcWeakPrompt.show(error)
        viewModel.consumeError()
    }

    LaunchedEffect(pendingHostedGroup) {
        // Clearing before navigating means a recomposition or a return to this screen does not
        // fire the same navigation twice.
        val descriptor = pendingHostedGroup ?: return@LaunchedEffect
        viewModel.clearPendingHostedGroup()
        onNavigateToHostedGroup(descriptor)
    }

    val pageBg = NcColors.messagePageBg
    val topBarBg = NcColors.messageTopBarBg
    // The top bar has an empty title; the group name is shown in the header instead.
    Scaffold(
        topBar = {
            NcTopBar(
                title = "",
                containerColor = topBarBg,
                contentColor = NcColors.messageTitle,
                onBack = onBack
            )
        },
        bottomBar = {
            val enabled = !uiState.isLoading && !uiState.isActionLoading && uiState.managedGroupId.isNotBlank()
            Button(
                onClick = viewModel::onPrimaryAction,
                enabled = enabled,
                shape = RoundedCornerShape(26.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = NcColors.messagePrimary,
                    contentColor = Color.White,
                    disabledContainerColor = NcColors.messageMeta.copy(alpha = 0.35f),
                    disabledContentColor = Color.White.copy(alpha = 0.72f)
                ),
                contentPadding = PaddingValues(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .navigationBarsPadding()
                    .height(52.dp)
            ) {
                // While an action is running the label becomes a small spinner. The button is
                // disabled then too, because enabled also checks isActionLoading.
                if (uiState.isActionLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(
                        text = uiState.primaryActionLabel,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        },
        containerColor = pageBg
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(pageBg)
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The full-page spinner shows only while loading with no managedGroupId yet. Once an
            // id is known, a reload keeps the existing content on screen rather than blanking it.
            if (uiState.isLoading && uiState.managedGroupId.isBlank()) {
                CircularProgressIndicator(
                    color = NcColors.messagePrimary,
                    strokeWidth = 3.dp
                )
            } else {
                // The owner callback repeats the ownerMemberId > 0 check also used by the header
                // row's clickable. The numeric id goes to onOpenUserProfile as a string, so 42L
                // becomes "42".
                GroupProfileContent(
                    state = uiState,
                    onOwnerClick = {
                        val memberId = uiState.ownerMemberId
                        if (memberId > 0L) {
                            onOpenUserProfile(memberId.toString())
                        }
                    }
                )
            }
        }
    }
}

@Composable
private fun GroupProfileContent(
    state: GroupProfileUiState,
    onOwnerClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed top gap and the weighted spacer below keep the header near the top, even
        // though the enclosing Box centres its child.
        Spacer(modifier = Modifier.height(28.dp))
        GroupProfileHeader(
            state = state,
            onOwnerClick = onOwnerClick
        )
        // The weighted spacer takes up all remaining height in the full-size Column.
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
private fun GroupProfileHeader(
    state: GroupProfileUiState,
    onOwnerClick: () -> Unit
) {
    // Uses the trimmed groupId first and falls back to the trimmed managedGroupId. For example,
    // groupId "  " with managedGroupId "g1" gives Group("g1"). If both are blank the identity is
    // null and the avatar is built from the name alone. Recomputed only when either id changes.
    val groupAvatarIdentity = remember(state.groupId, state.managedGroupId) {
        (state.groupId.trim().ifEmpty { null }
            ?: state.managedGroupId.trim().ifEmpty { null })
            ?.let { groupId -> AvatarIdentity.Group(groupId = groupId) }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A blank groupName falls back to a fixed placeholder label, the same one used in the
        // title below.
        NcAvatar(
            name = state.groupName.ifBlank { "群聊" },
            kind = NcAvatarKind.GROUP,
            identity = groupAvatarIdentity,
            modifier = Modifier.size(84.dp),
            size = NcAvatarSize.GRID,
            borderStyle = NcAvatarBorderStyle.SUBTLE
        )
        Spacer(modifier = Modifier.height(28.dp))
        // Shows the name followed by the count in parentheses, so "Team" with 12 members reads
        // "Team (12)".
        Text(
            text = "${state.groupName.ifBlank { "群聊" }} (${state.memberCount})",
            color = NcColors.messageTitle,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.height(22.dp))
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = NcColors.messageBorder
        )
        // The row is tappable only when ownerMemberId is positive, which matches the guard in the
        // screen's onOwnerClick.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = state.ownerMemberId > 0L, onClick = onOwnerClick)
                .padding(vertical = 18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The owner avatar gets a Member identity only for a positive id; otherwise it is
                // drawn from the name or its placeholder.
                NcAvatar(
                    name = state.ownerName.ifBlank { "群主" },
                    kind = NcAvatarKind.USER,
                    identity = if (state.ownerMemberId > 0L) {
                        // The member id is passed to AvatarIdentity.Member as a string.
                        AvatarIdentity.Member(memberId = state.ownerMemberId.toString())
                    } else {
                        null
                    },
                    size = NcAvatarSize.SMALL,
                    borderStyle = NcAvatarBorderStyle.SUBTLE
                )
                // One line with ellipsis, so a long owner name cannot push the trailing hint off
                // the row.
                Text(
                    text = state.ownerName.ifBlank { "群主" },
                    color = NcColors.messageTitle,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The hint text and arrow are always drawn, even when the row is disabled for a
            // missing owner id.
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "查看群主主页",
                    color = NcColors.messageMeta,
                    fontSize = 15.sp
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = NcColors.messageMeta
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = buildAnnotatedString {
                // Only the text between pushStyle and pop takes the accent colour; the leading
                // bullet sentence keeps the outer messageMeta colour.
                append("• 如群聊疑似违规，可点击")
                pushStyle(SpanStyle(color = NcColors.socialBrandAccent))
                append("举报")
                // Both appended pieces fall inside the same accent span, so they render as one
                // coloured phrase.
                append("群聊")
                // pop closes the span opened by pushStyle, so nothing appended after it would be
                // accent-coloured.
                pop()
            },
            color = NcColors.messageMeta,
            fontSize = 12.sp,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
