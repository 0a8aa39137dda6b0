/*
 * Builds the scrolling body of the message home screen from the view model's ui state. Items are
 * added only for the conversation tab: a notice shortcut row, at most one error row, a first-load
 * spinner, and one item that lays out pinned and unpinned conversations. The ui state, the
 * notification banner flag, the context-menu target and the delete-confirm target are all shared
 * with the child composables. Child composables receive these as State objects rather than as
 * copied values, so they read the same current values the parent sees. Navigation callbacks are
 * passed through unchanged.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.MessageTabUiState
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.ui.components.MessageEmptyState
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.MessageLoadingState
import com.belleria.feature.msg.ui.model.MessageHomeTab
import com.belleria.feature.msg.ui.model.buildMessageConversationShortcuts

@Composable
internal fun BoxScope.PullToRefreshContent(
    listBottomPadding: Dp,
    viewModel: MessageTabViewModel,
    onNavigateToLikeAndDislike: () -> Unit,
    onNavigateToNewFollowers: () -> Unit,
    onNavigateToCommentsAndMentions: () -> Unit,
    teenModeEnabled: Boolean,
    context: Context,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    onNavigateToChatRoom: (String, String, String?, Boolean, String?, String?) -> Unit,
    onNavigateToServiceMsg: (String, Int) -> Unit,
    onNavigateToNotificationDetail: (String, String) -> Unit,
    onNavigateToOnlineActivityMessages: () -> Unit,
    onNavigateToCircleConversations: () -> Unit,
    onNavigateToFriendsList: () -> Unit,
    onNavigateToJoinedGroupsList: () -> Unit,
    uiStateDelegate: State<MessageTabUiState>,
    showNotificationBanner: MutableState<Boolean>,
    conversationRowContextMenu: MutableState<ConversationRowContextMenu?>,
    deleteConfirmTarget: MutableState<MessageConversationUiModel?>,
) {
    // Reading through the delegate subscribes this composable to the state, so any change to the
    // ui state rebuilds the list items below.
    val uiState by uiStateDelegate
    androidx.compose.foundation.lazy.LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(bottom = listBottomPadding),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(16.dp),
    ) {
        // The when has only one branch, so for any other homeTab value the list gets no items at
        // all.
        when (uiState.homeTab) {
            MessageHomeTab.CONVERSATION -> {
                if (uiState.imEnabled) {
                    item {
                        // The call returns content that is then invoked with this item's
                        // LazyItemScope, so it draws inside the current item.
                        MessageScreenNoticeShortcuts(
                            viewModel = viewModel,
                            onNavigateToLikeAndDislike = onNavigateToLikeAndDislike,
                            onNavigateToNewFollowers = onNavigateToNewFollowers,
                            onNavigateToCommentsAndMentions = onNavigateToCommentsAndMentions,
                            uiState = uiStateDelegate,
                        ).invoke(this)
                    }
                }
                // The general error row needs IM enabled, while the IM-ready error below needs IM
                // disabled, so at most one of the two rows appears.
                if (uiState.imEnabled && uiState.error != null) {
                    item { MessageScreenErrorItem(uiStateDelegate).invoke(this) }
                }
                if (uiState.imReadyError != null && !uiState.imEnabled) {
                    item { MessageScreenImReadyErrorItem(uiStateDelegate).invoke(this) }
                }
                // The spinner shows only before the first successful load. For example, once
                // hasLoadedConversations is true, a later refresh with isLoading true adds no
                // spinner row.
                if (!uiState.hasLoadedConversations && (uiState.isLoading || uiState.isAwaitingImReady)) {
                    item { MessageLoadingState() }
                }
                // Inside this branch homeTab is already CONVERSATION, so the bar shows exactly
                // when IM is enabled.
                val showShortcutsBar =
                    uiState.homeTab == MessageHomeTab.CONVERSATION && uiState.imEnabled
                // With IM disabled the shortcut list stays empty, and relationshipSections is not
                // read.
                val shortcutIds = if (showShortcutsBar) {
                    buildMessageConversationShortcuts(uiState.relationshipSections)
                } else {
                    emptyList()
                }
                // These two filters split the conversations into two lists with no overlap, each
                // keeping the original order. For example, with A pinned and B and C not, the
                // pinned list is [A] and the other list is [B, C].
                val topConversations = uiState.conversations.filter { it.isTopOverride }
                val otherConversations = uiState.conversations.filterNot { it.isTopOverride }
                if (
                    uiState.imEnabled &&
                    uiState.hasLoadedConversations &&
                    !uiState.isLoading &&
                    !uiState.isAwaitingImReady &&
                    uiState.conversations.isEmpty() &&
                    uiState.noticeAggregates.isEmpty() &&
                    !showShortcutsBar
                ) {
                    item { MessageEmptyState("暂无会话", modifier = Modifier.padding(horizontal = MessageHomeListCardStyle.horizontalInset)) }
                }
                // All conversation rows, shortcuts and the banner go into this single lazy item,
                // so the rows inside it are laid out together rather than as separate lazy items.
                item {
                    MessageListColumnContent(
                        scope = this,
                        uiState = uiStateDelegate,
                        teenModeEnabled = teenModeEnabled,
                        context = context,
                        notificationPermissionLauncher = notificationPermissionLauncher,
                        pinnedConversations = topConversations,
                        showConversationShortcuts = showShortcutsBar,
                        conversationShortcuts = shortcutIds,
                        unpinnedConversations = otherConversations,
                        showNotificationBanner = showNotificationBanner,
                        onNavigateToChatRoom = onNavigateToChatRoom,
                        viewModel = viewModel,
                        conversationRowContextMenu = conversationRowContextMenu,
                        deleteConfirmTarget = deleteConfirmTarget,
                        onNavigateToServiceMsg = onNavigateToServiceMsg,
                        onNavigateToNotificationDetail = onNavigateToNotificationDetail,
                        onNavigateToOnlineActivityMessages = onNavigateToOnlineActivityMessages,
                        onNavigateToCircleConversations = onNavigateToCircleConversations,
                        onNavigateToFriendsList = onNavigateToFriendsList,
                        onNavigateToJoinedGroupsList = onNavigateToJoinedGroupsList,
                    )
                }
            }
        }
    }
}
