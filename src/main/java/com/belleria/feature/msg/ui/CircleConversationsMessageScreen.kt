/*
 * Shows the circle conversation list. It reads the view model's UI state and splits the
 * conversations into pinned and unpinned groups. These appear in a pull-to-refresh lazy list,
 * along with rows for errors, initial loading and the empty case. Refreshes come from three
 * places: a pull gesture calls refreshFromPull, every ON_RESUME calls refreshIfStale, and entering
 * the effect while already resumed calls refreshIfStale directly. Two pieces of local state link
 * the rows to the dialog: the row whose context menu is open, and the conversation awaiting delete
 * confirmation, which drives an AlertDialog that hides it on confirm.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.MessageErrorState
import com.belleria.feature.msg.ui.components.MessageFullScreenLoading

import kotlinx.coroutines.flow.collectLatest

/** 「我的圈子」会话页底色 */
private val CircleConversationsPageBackground = Color(0xFFF5F8FD)

/**
 * onNavigateToChatRoom is handed unchanged to every row host; this screen never calls it directly,
 * so any navigation happens from inside ConversationItemHost.
 */
@Composable
fun CircleConversationsMessageScreen(
    viewModel: MessageTabViewModel,
    onBack: () -> Unit,
    onNavigateToChatRoom: (
        conversationId: String,
        title: String,
        avatarUrl: String?,
        isGroup: Boolean,
        targetUserId: String?,
        peerExternalId: String?,
    ) -> Unit,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // produced while the screen is stopped shows up on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val pullRefreshState = rememberPullToRefreshState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // A single slot for the whole list, so at most one context menu is open at a time. Each row
    // compares this slot's conversationId with its own, which means opening a menu on another row
    // replaces the previous one. Because this uses remember and not rememberSaveable, it is lost
    // on configuration change.
    var conversationContextMenu by remember { mutableStateOf<ConversationRowContextMenu?>(null) }
    // Any non-null value opens the confirmation dialog below. The whole model is stored so the
    // dialog can read its conversationId when confirmed.
    var conversationDeleteConfirm by remember { mutableStateOf<MessageConversationUiModel?>(null) }

    // The Unit key starts this collector once per entry into composition, and it is cancelled when
    // the screen leaves. collectLatest cancels a still-running show block if a newer message
    // arrives.
    LaunchedEffect(Unit) {
        viewModel.userMessages.collectLatest { NcWeakPrompt.show(it) }
    }

    // The effect is keyed on both the owner and the view model, so changing either removes the old
    // observer and registers a new one. Otherwise a stale owner would keep calling refreshIfStale.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshIfStale()
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Covers the case where the effect starts after the owner has already reached RESUMED.
        // Whether a reload actually happens is decided inside refreshIfStale.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) viewModel.refreshIfStale()
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Scaffold(
        containerColor = CircleConversationsPageBackground,
        topBar = { NcTopBar(title = "我的圈子", onBack = onBack) },
    ) { innerPadding ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(CircleConversationsPageBackground),
        ) {
            // Lets the last row scroll clear of the navigation bar plus a style-defined gap. For
            // example, a 24dp bar inset plus the extra padding gives the bottom content padding.
            val bottomLazyPadding =
                WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() +
                    MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding
            // Two filter passes keep the original relative order within each group, and pinned
            // rows render first. For example, [A pinned, B, C pinned] displays as A, C, B.
            val pinnedConvos = state.conversations.filter { it.isTopOverride }
            val unpinnedConvos = state.conversations.filter { !it.isTopOverride }
            // Shown only before the first load completes. Once hasLoadedConversations is true,
            // later loads keep the existing rows on screen and never bring back this spinner.
            val showFullScreenLoading = !state.hasLoadedConversations &&
                (state.isLoading || state.isAwaitingImReady)
            // This requires hasLoadedConversations while the loading check requires its negation,
            // so the empty and loading rows never appear together. An empty list during a reload
            // or while awaiting IM readiness also shows no empty state.
            val showEmptyState =
                state.imEnabled &&
                    state.hasLoadedConversations &&
                    !state.isLoading &&
                    !state.isAwaitingImReady &&
                    state.conversations.isEmpty()

            // The indicator follows isPullRefreshing, not isLoading. Initial or resume-triggered
            // loads therefore show no pull indicator unless the view model sets that flag.
            PullToRefreshBox(
                isRefreshing = state.isPullRefreshing,
                onRefresh = viewModel::refreshFromPull,
                modifier = Modifier.fillMaxSize(),
                state = pullRefreshState,
            ) {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = bottomLazyPadding),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Leading zero-height spacer. With spacedBy(16.dp), the first real row starts
                    // 16dp below the top.
                    item { CircleConversationsMessageScreenTopSpacer() }
                    // The two error rows are split by imEnabled. Conversation errors show only
                    // when IM is enabled, and IM readiness errors only when it is not, so both can
                    // never appear at once.
                    if (state.imEnabled && state.error != null) {
                        item { MessageErrorState(state.error.orEmpty(), Modifier.padding(horizontal = MessageHomeListCardStyle.horizontalInset)) }
                    }
                    if (state.imReadyError != null && !state.imEnabled) {
                        item { MessageErrorState(state.imReadyError.orEmpty(), Modifier.padding(horizontal = MessageHomeListCardStyle.horizontalInset)) }
                    }
                    if (showFullScreenLoading) {
                        item { MessageFullScreenLoading(modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp)) }
                    }
                    if (showEmptyState) {
                        item { CircleConversationsMessageScreenEmpty() }
                    }
                    // All conversation rows sit inside one lazy item. The list's 16dp spacing
                    // therefore applies around this block and not between individual rows.
                    item {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Only the row whose conversationId matches the open menu gets
                            // showContextMenu true and a non-null press offset. All other rows get
                            // false and null. The pin toggle passes the row's current
                            // isTopOverride, and once the view model updates state, the row moves
                            // to the other group on the next recomposition.
                            pinnedConvos.forEach { conversation ->
                                ConversationItemHost(
                                    conversation = conversation,
                                    onNavigateToChatRoom = onNavigateToChatRoom,
                                    showDivider = false,
                                    showContextMenu = conversationContextMenu?.conversation?.conversationId == conversation.conversationId,
                                    contextMenuOffset = if (conversationContextMenu?.conversation?.conversationId == conversation.conversationId) {
                                        conversationContextMenu?.pressOffsetInRow
                                    } else {
                                        null
                                    },
                                    onRequestContextMenu = { press ->
                                        conversationContextMenu = ConversationRowContextMenu(conversation, press)
                                    },
                                    onDismissContextMenu = { conversationContextMenu = null },
                                    onPinOrUnpin = { viewModel.toggleConversationPinned(conversation.conversationId, conversation.isTopOverride) },
                                    onRequestDeleteConfirm = { conversationDeleteConfirm = conversation },
                                )
                            }
                            // Wired exactly like the pinned rows and drawn after them, so the
                            // context menu and delete state are shared across both groups.
                            unpinnedConvos.forEach { conversation ->
                                ConversationItemHost(
                                    conversation = conversation,
                                    onNavigateToChatRoom = onNavigateToChatRoom,
                                    showDivider = false,
                                    showContextMenu = conversationContextMenu?.conversation?.conversationId == conversation.conversationId,
                                    contextMenuOffset = if (conversationContextMenu?.conversation?.conversationId == conversation.conversationId) {
                                        conversationContextMenu?.pressOffsetInRow
                                    } else {
                                        null
                                    },
                                    onRequestContextMenu = { press ->
                                        conversationContextMenu = ConversationRowContextMenu(conversation, press)
                                    },
                                    onDismissContextMenu = { conversationContextMenu = null },
                                    onPinOrUnpin = { viewModel.toggleConversationPinned(conversation.conversationId, conversation.isTopOverride) },
                                    onRequestDeleteConfirm = { conversationDeleteConfirm = conversation },
                                )
                            }
                        }
                    }
                }
            }

            // Copied into a local val so the smart cast to non-null works, since the delegated var
            // cannot be smart-cast. The confirm lambda also keeps a fixed target even after the
            // state is cleared.
            val removeTarget = conversationDeleteConfirm
            if (removeTarget != null) {
                // Confirm calls hideConversationFromList with the captured id and then clears the
                // state, which closes the dialog. Dismissing the dialog or pressing cancel only
                // clears the state, leaving the conversation untouched.
                AlertDialog(
                    onDismissRequest = { conversationDeleteConfirm = null },
                    title = {
                        Text(
                            text = MessageConversationContextMenuStyle.deletePromptTitle,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = NcColors.messageTitle,
                        )
                    },
                    text = {
                        Text(
                            text = MessageConversationContextMenuStyle.deletePromptSubtitle,
                            style = MaterialTheme.typography.bodyMedium,
                            color = NcColors.messageSubtitle,
                        )
                    },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                viewModel.hideConversationFromList(removeTarget.conversationId)
                                conversationDeleteConfirm = null
                            },
                            colors =
                                ButtonDefaults.textButtonColors(
                                    contentColor = NcColors.error,
                                ),
                        ) {
                            Text(
                                MessageConversationContextMenuStyle.deleteConfirmLabel,
                                style = MaterialTheme.typography.labelLarge,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    },
                    dismissButton = {
                        TextButton(
                            onClick = { conversationDeleteConfirm = null },
                            colors =
                                ButtonDefaults.textButtonColors(
                                    contentColor = NcColors.messageSubtitle,
                                ),
                        ) {
                            Text(
                                MessageConversationContextMenuStyle.cancelLabel,
                                style = MaterialTheme.typography.labelLarge,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    },
                    shape = RoundedCornerShape(16.dp),
                    containerColor = NcColors.messageCardBg,
                    titleContentColor = NcColors.messageTitle,
                    textContentColor = NcColors.messageSubtitle,
                    tonalElevation = 0.dp,
                )
            }
        }
    }
}
