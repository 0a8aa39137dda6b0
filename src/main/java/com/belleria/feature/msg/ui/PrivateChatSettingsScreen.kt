/*
 * Renders the settings page for a one-to-one chat: a peer card with avatar, name and follow
 * button, and a card with pin and mute switches. PrivateChatSettingsScreen reads the view model's
 * uiState, starts loading, and forwards one-off prompts and errors to NcWeakPrompt. It passes the
 * state and view model callbacks down to the private composables. Those children keep no state of
 * their own; each click or toggle goes back to the view model, and its new state recomposes the
 * tree. For a removed peer account, the follow button and the settings card are both hidden.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import com.belleria.core.ui.components.NcAvatarBorderStyle
import com.belleria.core.ui.components.NcAvatarKind
import com.belleria.core.ui.components.NcAvatarSize
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.PrivateChatSettingsUiState
import com.belleria.feature.msg.PrivateChatSettingsViewModel
import com.belleria.feature.msg.privateChatFollowStatusLabel

import kotlinx.coroutines.flow.collectLatest

@Composable
fun PrivateChatSettingsScreen(
    viewModel: PrivateChatSettingsViewModel,
    onBack: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so updates that arrive in the
    // background are picked up only on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so load runs once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.load()
    }
    // collectLatest suspends for as long as the flow stays active, so it needs its own effect
    // instead of sharing the one that calls load.
    LaunchedEffect(Unit) {
        viewModel.userMessages.collectLatest { prompt ->
            NcWeakPrompt.show(prompt.message, prompt.durationMs)
        }
    }
    // Keyed on the error value, so the effect restarts whenever the error changes. Calling
    // consumeError after showing the prompt hands it back to the view model once it has been
    // displayed.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { error ->
            NcWeakPrompt.show(error)
            viewModel.consumeError()
        }
    }

    Scaffold(
        containerColor = PrivateChatSettingsTokens.pageBg,
        topBar = {
            NcTopBar(
                title = "聊天设置",
                onBackClick = onBack,
                containerColor = Color.White,
                contentColor = PrivateChatSettingsTokens.textPrimary,
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(PrivateChatSettingsTokens.pageBg)
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // The peer card is shown in every state, including for a removed account, so the name
            // is still visible.
            PrivateChatPeerCard(
                state = uiState,
                onFollowClick = viewModel::followPeer,
            )
            // Removed accounts get no pin or mute controls, and no spacer either, so the peer card
            // is the only content.
            if (!uiState.isRemovedUserAccount) {
                Spacer(modifier = Modifier.height(12.dp))
                PrivateChatSettingsCard(
                    state = uiState,
                    viewModel = viewModel,
                )
            }
        }
    }
}

@Composable
private fun PrivateChatPeerCard(
    state: PrivateChatSettingsUiState,
    onFollowClick: () -> Unit,
) {
    // A removed account or a non-positive id passes no identity to the avatar. For example,
    // memberId 0 gives null, while memberId 42 gives Member("42").
    val avatarKey = if (state.isRemovedUserAccount || state.memberId <= 0L) {
        null
    } else {
        AvatarIdentity.Member(state.memberId.toString())
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(PrivateChatSettingsTokens.cardBg)
            .border(1.dp, PrivateChatSettingsTokens.cardBorder, RoundedCornerShape(24.dp))
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank display name is replaced by the same fallback text used for the name label
        // below, so the avatar and the label always agree.
        NcAvatar(
            name = state.displayName.ifBlank { "聊天" },
            kind = NcAvatarKind.USER,
            identity = avatarKey,
            modifier = Modifier.size(72.dp),
            size = NcAvatarSize.GRID,
            borderStyle = NcAvatarBorderStyle.SUBTLE,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the name all width the avatar and button leave over; a long name is cut
        // to one ellipsized line rather than pushing the button off the row.
        Text(
            text = state.displayName.ifBlank { "聊天" },
            modifier = Modifier.weight(1f),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            color = PrivateChatSettingsTokens.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (!state.isRemovedUserAccount) {
            Spacer(modifier = Modifier.width(12.dp))
            PrivateChatFollowButton(
                state = state,
                onClick = onFollowClick,
            )
        }
    }
}

@Composable
private fun PrivateChatFollowButton(
    state: PrivateChatSettingsUiState,
    onClick: () -> Unit,
) {
    // Any non-null label counts as followed, whatever relationType it came from. The button is
    // then disabled, so this screen can follow a peer but never unfollow one.
    val followStatusLabel = privateChatFollowStatusLabel(state.relationType)
    val isFollowed = followStatusLabel != null
    // Busy covers both the page load and a follow request in flight, so a second tap can't start
    // while either runs.
    val isBusy = state.isLoading || state.isActionLoading
    // The disabled colors match the enabled ones, so a busy or followed button looks the same and
    // only stops reacting to taps.
    Button(
        onClick = onClick,
        enabled = !isBusy && !isFollowed,
        modifier = Modifier.height(34.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isFollowed) PrivateChatSettingsTokens.followInactiveBg else PrivateChatSettingsTokens.followPrimary,
            contentColor = if (isFollowed) PrivateChatSettingsTokens.followInactiveText else Color.White,
            disabledContainerColor = if (isFollowed) PrivateChatSettingsTokens.followInactiveBg else PrivateChatSettingsTokens.followPrimary,
            disabledContentColor = if (isFollowed) PrivateChatSettingsTokens.followInactiveText else Color.White,
        ),
        contentPadding = PaddingValues(horizontal = 14.dp),
    ) {
        // The spinner shows only while a follow action runs; during a plain page load the button
        // shows the busy text instead.
        if (state.isActionLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = Color.White,
            )
        } else {
            Text(
                text = if (isBusy) {
                    "处理中..."
                } else {
                    // Without a label, the peer is not followed, so the button offers the follow
                    // action.
                    followStatusLabel ?: "关注"
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun PrivateChatSettingsCard(
    state: PrivateChatSettingsUiState,
    viewModel: PrivateChatSettingsViewModel,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(PrivateChatSettingsTokens.cardBg),
    ) {
        // The Switch passes its requested new value, which togglePinned receives directly.
        PrivateChatSwitchRow(
            title = "置顶会话",
            subtitle = "置顶后该私聊会排在会话列表前列",
            checked = state.isPinned,
            onCheckedChange = viewModel::togglePinned,
        )
        // The divider is inset 16dp on each side to match the rows' horizontal padding.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = PrivateChatSettingsTokens.divider)
        PrivateChatSwitchRow(
            title = "消息免打扰",
            subtitle = "开启后仍可在会话列表查看新消息",
            checked = state.isMuted,
            onCheckedChange = viewModel::toggleMute,
        )
    }
}

@Composable
private fun PrivateChatSwitchRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PrivateChatSettingsTokens.rowBg)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                color = PrivateChatSettingsTokens.textPrimary,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle,
                fontSize = 12.sp,
                color = PrivateChatSettingsTokens.textSecondary,
            )
        }
        // The switch is controlled: checked comes from the state, so it only flips once the view
        // model publishes the new value.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = PrivateChatSettingsTokens.followPrimary,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color(0xFFE2E8F0),
                uncheckedBorderColor = Color.Transparent,
            ),
        )
    }
}
