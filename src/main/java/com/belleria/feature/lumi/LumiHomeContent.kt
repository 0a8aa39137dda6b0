/*
 * Lays out the AI chat home screen as a vertical stack of a top bar, a scrolling message list and
 * an input bar, using state and callbacks supplied by the caller. Tapping the avatar opens the
 * drawer in the given scope, and sending text gives a haptic tick and then calls
 * aiChatViewModel.sendTextMessage. The input bar is disabled while uiState reports a send in
 * progress. bottomContentInset is applied three times: to the list's bottom padding, to a trailing
 * spacer item and to the input bar.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.im.avatar.AvatarIdentity
import com.belleria.core.ui.interaction.NcHaptic
import com.belleria.feature.aiChat.AiChatMessage
import com.belleria.feature.aiChat.AiChatUiState
import com.belleria.feature.aiChat.AiChatViewModel

import kotlinx.coroutines.launch

@Composable
internal fun LumiHomeContent(
    lumiMemberAvatarIdentity: AvatarIdentity?,
    lumiSelfDisplayNameForAvatar: String,
    scope: kotlinx.coroutines.CoroutineScope,
    drawerState: DrawerState,
    onOpenNotifications: () -> Unit,
    bottomContentInset: Dp,
    listState: LazyListState,
    displayMessages: List<AiChatMessage>,
    imeOpen: Boolean,
    ncHaptic: NcHaptic,
    aiChatViewModel: AiChatViewModel,
    uiState: androidx.compose.runtime.State<AiChatUiState>,
) {
    // The background comes before the status bar and IME padding, so the gradient fills the whole
    // screen behind the system bars while the content below is pushed clear of them.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFFFAFAFA),
                            Color(0xFFF8FAFC),
                        ),
                    ),
                ).statusBarsPadding()
                .imePadding(),
    ) {
        LumiTopBar(
            memberAvatarIdentity = lumiMemberAvatarIdentity,
            memberDisplayName = lumiSelfDisplayNameForAvatar,
            title = "Nexus AI",
            onAvatarClick = { scope.launch { openDrawer(drawerState) } },
            onActionClick = onOpenNotifications,
        )
        // weight(1f) gives the list all the height left over after the top bar and input bar,
        // which keeps the input bar at the bottom. The bottom padding is 8.dp plus the inset, so
        // an inset of 24.dp gives 32.dp.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding =
                PaddingValues(
                    start = 20.dp,
                    top = 10.dp,
                    end = 20.dp,
                    bottom = 8.dp + bottomContentInset,
                ),
            verticalArrangement = Arrangement.spacedBy(LumiVisualTokens.listItemSpacing),
        ) {
            // Rows are keyed by message id so each row keeps its identity when the list changes.
            // Ids must be unique, or LazyColumn throws.
            items(displayMessages, key = { it.id }) { message ->
                LumiMessageRow(
                    message = message,
                    memberAvatarIdentity = lumiMemberAvatarIdentity,
                    memberDisplayName = lumiSelfDisplayNameForAvatar,
                )
            }
            // This item always comes after every message, so the spacer is present even when the
            // list is empty.
            item {
                BottomInsetSpacer(bottomContentInset = bottomContentInset)
            }
        }
        // Reading uiState.value here makes this composable recompose when isSending flips. compact
        // follows whether the keyboard is open.
        LumiInputBar(
            enabled = !uiState.value.isSending,
            compact = imeOpen,
            onSend = {
                ncHaptic.tick()
                aiChatViewModel.sendTextMessage(it)
            },
            bottomInset = bottomContentInset,
        )
    }
}
