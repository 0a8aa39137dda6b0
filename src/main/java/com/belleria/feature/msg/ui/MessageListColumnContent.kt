/*
 * Builds the scrolling body of the message home list as one Column inside a lazy item, in a fixed
 * order: an optional notification-permission banner, pinned conversations, notice aggregate cards,
 * conversation shortcut rows, then unpinned conversations. Both conversation loops share two
 * pieces of caller-owned state: conversationRowContextMenu, which holds at most one open row menu,
 * and deleteConfirmTarget, which records the conversation awaiting delete confirmation. Navigation
 * and pin toggling are forwarded to callbacks and the view model rather than handled here.
 * refreshNotificationBanner recomputes the banner flag after a dismissal and can be reused by the
 * caller.
 */
package com.belleria.feature.msg.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.MessageTabUiState
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.ui.components.MessageConversationShortcutRow
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.MessageNotificationPromptBanner
import com.belleria.feature.msg.ui.components.NoticeAggregateCardItem
import com.belleria.feature.msg.ui.model.MessageConversationShortcutKind
import com.belleria.feature.msg.ui.model.MessageConversationShortcutUiModel
import com.belleria.feature.msg.ui.model.MessageHomeTab

/**
 * Renders the list body from uiState and the lists passed in. The pinned and unpinned lists are
 * taken as given and drawn in that order, with no re-sorting here. The scope parameter is received
 * but not used in this body.
 */
@Composable
internal fun MessageListColumnContent(
    scope: LazyItemScope,
    uiState: State<MessageTabUiState>,
    teenModeEnabled: Boolean,
    context: Context,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    pinnedConversations: List<MessageConversationUiModel>,
    showConversationShortcuts: Boolean,
    conversationShortcuts: List<MessageConversationShortcutUiModel>,
    unpinnedConversations: List<MessageConversationUiModel>,
    showNotificationBanner: MutableState<Boolean>,
    onNavigateToChatRoom: (String, String, String?, Boolean, String?, String?) -> Unit,
    viewModel: MessageTabViewModel,
    conversationRowContextMenu: MutableState<ConversationRowContextMenu?>,
    deleteConfirmTarget: MutableState<MessageConversationUiModel?>,
    onNavigateToServiceMsg: (String, Int) -> Unit,
    onNavigateToNotificationDetail: (String, String) -> Unit,
    onNavigateToOnlineActivityMessages: () -> Unit,
    onNavigateToCircleConversations: () -> Unit,
    onNavigateToFriendsList: () -> Unit,
    onNavigateToJoinedGroupsList: () -> Unit,
) {
                uiState.value.relationshipSections
                // Top and Start alignment make the sections below stack in exactly the order they
                // are emitted, so moving a block changes its visual position.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // All four conditions must hold: Conversation tab, IM enabled, teen mode off,
                    // and the caller's banner flag set. Clearing the flag from either callback
                    // removes the banner on the next recomposition.
                    if (
                        uiState.value.homeTab == MessageHomeTab.CONVERSATION &&
                        uiState.value.imEnabled &&
                        !teenModeEnabled &&
                        showNotificationBanner.value
                    ) {
                        // The lambda is recreated when context, the launcher or teenModeEnabled
                        // changes, so it never calls a launcher from an earlier composition.
                        val onGoAuthorize = remember(context, notificationPermissionLauncher, teenModeEnabled) {
                            {
                                // With teen mode on, the button only hides the banner and no
                                // permission request is made.
                                if (teenModeEnabled) {
                                    showNotificationBanner.value = false
                                } else {
                                    // The launcher call is passed as a callback, so
                                    // MessageNotificationPermission decides whether the
                                    // POST_NOTIFICATIONS request actually starts.
                                    MessageNotificationPermission.handleBannerGoClick(context) {
                                        notificationPermissionLauncher.launch(
                                            Manifest.permission.POST_NOTIFICATIONS,
                                        )
                                    }
                                }
                            }
                        }
                        // Dismissal runs before the re-check, so refreshNotificationBanner reads
                        // the permission state after the dismissal has been recorded.
                        val onDismissBanner = remember(context, teenModeEnabled) {
                            {
                                MessageNotificationPermission.dismissBanner(context)
                                refreshNotificationBanner(
                                    teenModeEnabled = teenModeEnabled,
                                    context = context,
                                    showNotificationBanner = showNotificationBanner,
                                )
                            }
                        }
                        // The horizontal inset matches the list card style, and the 12dp bottom
                        // padding separates the banner from the first pinned row.
                        MessageNotificationPromptBanner(
                            onGoClick = onGoAuthorize,
                            onDismiss = onDismissBanner,
                            modifier = Modifier
                                .padding(horizontal = MessageHomeListCardStyle.horizontalInset)
                                .padding(
                                    bottom = 12.dp,
                                ),
                        )
                    }
                    // anchor is read again for each row, so every row compares against the same
                    // current menu state during this composition.
                    for (conversation in pinnedConversations) {
                        val anchor = conversationRowContextMenu.value
                        // Only one row can show its menu. If the anchor's conversationId is "c1",
                        // row "c1" gets showContextMenu true plus the stored press offset, and row
                        // "c2" gets false and a null offset. With no anchor, ?.let yields a null
                        // offset.
                        ConversationItemHost(
                            conversation,
                            onNavigateToChatRoom = onNavigateToChatRoom,
                            showDivider = false,
                            showContextMenu = (anchor?.conversation?.conversationId) ==
                                conversation.conversationId,
                            contextMenuOffset = anchor?.let { menuAnchor ->
                                if (menuAnchor.conversation.conversationId == conversation.conversationId) {
                                    // The stored offset is the press position within the row, so
                                    // the menu opens where the user pressed.
                                    menuAnchor.pressOffsetInRow
                                } else {
                                    // Rows that do not match the anchor get no offset, even while
                                    // another row's menu is open.
                                    null
                                }
                            },
                            onRequestContextMenu = remember(conversation) {
                                { pressOffsetInRow ->
                                    conversationRowContextMenu.value =
                                        ConversationRowContextMenu(
                                            conversation = conversation,
                                            pressOffsetInRow = pressOffsetInRow,
                                        )
                                }
                            },
                            onDismissContextMenu = remember {
                                {
                                    // Clearing the shared state closes whichever row's menu is
                                    // currently open, not only this row's.
                                    conversationRowContextMenu.value = null
                                }
                            },
                            onPinOrUnpin = remember(viewModel, conversation) {
                                {
                                    // The row's current isTopOverride is passed along with the id,
                                    // so the view model receives the state it should toggle from.
                                    // Any move between the pinned and unpinned lists comes back
                                    // through the lists passed in.
                                    viewModel.toggleConversationPinned(
                                        conversation.conversationId,
                                        conversation.isTopOverride,
                                    )
                                }
                            },
                            onRequestDeleteConfirm = remember(conversation) {
                                {
                                        // Nothing is deleted here. The row only stores the
                                        // conversation in deleteConfirmTarget, and the caller acts
                                        // on that state.
                                        deleteConfirmTarget.value = conversation
                                }
                            },
                        )
                    }
                    // Notice aggregates appear only on the Conversation tab and always sit between
                    // the pinned and unpinned rows.
                    if (uiState.value.homeTab == MessageHomeTab.CONVERSATION) {
                        for (notice in uiState.value.noticeAggregates) {
                            // The click handler is keyed on the notice and on all four navigation
                            // callbacks that openNoticeAggregate may use, so a changed callback is
                            // never left captured in an old lambda.
                            val onClickNotice =
                                remember(
                                    notice,
                                    onNavigateToServiceMsg,
                                    onNavigateToNotificationDetail,
                                    onNavigateToOnlineActivityMessages,
                                    onNavigateToCircleConversations,
                                ) {
                                    {
                                        // openNoticeAggregate chooses which of the four
                                        // destinations the notice opens.
                                        openNoticeAggregate(
                                            notice = notice,
                                            onNavigateToServiceMsg = onNavigateToServiceMsg,
                                            onNavigateToNotificationDetail =
                                                onNavigateToNotificationDetail,
                                            onNavigateToOnlineActivityMessages =
                                                onNavigateToOnlineActivityMessages,
                                            onNavigateToCircleConversations =
                                                onNavigateToCircleConversations,
                                        )
                                    }
                                }
                            // useHomeListStyle is false here, so these cards do not take the
                            // home-list card styling flag.
                            NoticeAggregateCardItem(
                                notice = notice,
                                onClick = onClickNotice,
                                useHomeListStyle = false,
                            )
                        }
                    }
                    // Shortcuts are gated only by showConversationShortcuts, not by the tab check
                    // used for notices.
                    if (showConversationShortcuts) {
                        for (shortcut in conversationShortcuts) {
                            val onClickShortcut =
                                remember(
                                    shortcut,
                                    onNavigateToFriendsList,
                                    onNavigateToJoinedGroupsList,
                                ) {
                                    {
                                        // Each shortcut kind maps to exactly one navigation
                                        // callback. A new kind needs its own branch here.
                                        when (shortcut.kind) {
                                            MessageConversationShortcutKind.FRIENDS ->
                                                onNavigateToFriendsList()
                                            MessageConversationShortcutKind.JOINED_GROUPS ->
                                                onNavigateToJoinedGroupsList()
                                        }
                                    }
                                }
                            MessageConversationShortcutRow(
                                model = shortcut,
                                onClick = onClickShortcut,
                            )
                        }
                    }
                    // Unpinned rows use the same context-menu, pin and delete wiring as the pinned
                    // loop, so a change to one loop usually has to be made in the other as well.
                    for (conversation in unpinnedConversations) {
                        val anchor = conversationRowContextMenu.value
                        ConversationItemHost(
                            conversation,
                            onNavigateToChatRoom = onNavigateToChatRoom,
                            showDivider = false,
                            showContextMenu = (anchor?.conversation?.conversationId) ==
                                conversation.conversationId,
                            contextMenuOffset = anchor?.let { menuAnchor ->
                                if (menuAnchor.conversation.conversationId == conversation.conversationId) {
                                    menuAnchor.pressOffsetInRow
                                } else {
                                    null
                                }
                            },
                            onRequestContextMenu = remember(conversation) {
                                { pressOffsetInRow ->
                                    conversationRowContextMenu.value =
                                        ConversationRowContextMenu(
                                            conversation = conversation,
                                            pressOffsetInRow = pressOffsetInRow,
                                        )
                                }
                            },
                            onDismissContextMenu = remember {
                                {
                                    conversationRowContextMenu.value = null
                                }
                            },
                            onPinOrUnpin = remember(viewModel, conversation) {
                                {
                                    viewModel.toggleConversationPinned(
                                        conversation.conversationId,
                                        conversation.isTopOverride,
                                    )
                                }
                            },
                            onRequestDeleteConfirm = remember(conversation) {
                                {
                                        deleteConfirmTarget.value = conversation
                                }
                            },
                        )
                    }
                }
}

/** Re-checks whether the notification-permission banner should show; teen mode always hides it. */
internal fun refreshNotificationBanner(
    teenModeEnabled: Boolean,
    context: Context,
    showNotificationBanner: MutableState<Boolean>,
) {
    // For example, teen mode on gives false without asking MessageNotificationPermission. Teen
    // mode off gives whatever shouldShowPromptBanner(context) returns.
    showNotificationBanner.value =
        !teenModeEnabled && MessageNotificationPermission.shouldShowPromptBanner(context)
}
