/*
 * Renders the message tab body: a pull-to-refresh conversation list whose bottom padding is fitted
 * to the navigation bar, a delete-confirmation dialog, and a first-open coach overlay.
 * messageScreenBody takes plain values and setters from its caller and wraps each pair into a
 * MutableState with callerState. It then builds a MessageScreenContent and invokes it with the
 * padding in the same composition. The list receives deleteConfirmTarget, and whenever that state
 * holds a conversation the dialog is shown. Writes go straight to the caller's setters, and the
 * new values come back on the next recomposition.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.onboarding.FirstOpenGuideCoachLayer
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.MessageTabUiState
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle

// 消息页主体：下拉刷新列表 + 删除确认 + 引导气泡
internal class MessageScreenContent(
    private val onNavigateBack: (() -> Unit)?,
    private val teenModeEnabled: Boolean,
    private val viewModel: MessageTabViewModel,
    private val pullRefreshState: PullToRefreshState,
    private val firstOpenGuideStep: Int,
    private val onFirstOpenGuidePrimaryClick: () -> Unit,
    private val uiState: State<MessageTabUiState>,
    private val onNavigateToLikeAndDislike: () -> Unit,
    private val onNavigateToNewFollowers: () -> Unit,
    private val onNavigateToCommentsAndMentions: () -> Unit,
    private val context: Context,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val onNavigateToChatRoom: (String, String, String?, Boolean, String?, String?) -> Unit,
    private val onNavigateToServiceMsg: (String, Int) -> Unit,
    private val onNavigateToNotificationDetail: (String, String) -> Unit,
    private val onNavigateToOnlineActivityMessages: () -> Unit,
    private val onNavigateToCircleConversations: () -> Unit,
    private val onNavigateToFriendsList: () -> Unit,
    private val onNavigateToJoinedGroupsList: () -> Unit,
    private val showNotificationBanner: MutableState<Boolean>,
    private val conversationRowContextMenu: MutableState<ConversationRowContextMenu?>,
    private val deleteConfirmTarget: MutableState<MessageConversationUiModel?>,
    private val msgAddRect: MutableState<Rect?>
) {
    /**
     * Must run inside composition, as messageScreenBody does right after building the instance;
     * Box children draw in order, so the list is at the bottom and the coach layer is on top.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The list's bottom inset is the navigation bar height plus 24dp when a back callback
            // exists and teen mode is off, otherwise plus
            // MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding; for example, a 48dp
            // navigation bar with a back callback and teen mode off gives 72dp.
            val navBarPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
            val bottomPadding = navBarPadding + if (onNavigateBack != null && !teenModeEnabled) {
                24.dp
            } else {
                MessageHomeListCardStyle.messageHomeLazyListBottomExtraPadding
            }

            // isRefreshing is read from uiState.value, so the spinner follows the latest state;
            // onRefresh is remembered per viewModel, so the lambda stays the same object across
            // recompositions until the view model changes.
            PullToRefreshBox(
                isRefreshing = uiState.value.isPullRefreshing,
                onRefresh = remember(viewModel) { { viewModel.refreshFromPull() } },
                modifier = Modifier.fillMaxSize(),
                state = pullRefreshState,
                content = {
                    PullToRefreshContent(
                        listBottomPadding = bottomPadding,
                        uiStateDelegate = uiState,
                        viewModel = viewModel,
                        onNavigateToLikeAndDislike = onNavigateToLikeAndDislike,
                        onNavigateToNewFollowers = onNavigateToNewFollowers,
                        onNavigateToCommentsAndMentions = onNavigateToCommentsAndMentions,
                        teenModeEnabled = teenModeEnabled,
                        context = context,
                        notificationPermissionLauncher = notificationPermissionLauncher,
                        onNavigateToChatRoom = onNavigateToChatRoom,
                        onNavigateToServiceMsg = onNavigateToServiceMsg,
                        onNavigateToNotificationDetail = onNavigateToNotificationDetail,
                        onNavigateToOnlineActivityMessages = onNavigateToOnlineActivityMessages,
                        onNavigateToCircleConversations = onNavigateToCircleConversations,
                        onNavigateToFriendsList = onNavigateToFriendsList,
                        onNavigateToJoinedGroupsList = onNavigateToJoinedGroupsList,
                        showNotificationBanner = showNotificationBanner,
                        conversationRowContextMenu = conversationRowContextMenu,
                        deleteConfirmTarget = deleteConfirmTarget
                    )
                }
            )
            // Conversation delete confirm
            deleteConfirmTarget.value?.let { target ->
                val dialogShape = RoundedCornerShape(16.dp)
                // Shown only while deleteConfirmTarget holds a conversation; the outside-tap or
                // back dismissal and the cancel button both set it to null, which drops the dialog
                // on the next recomposition, while the confirm button hands the target and the
                // state to DeleteButtonContent.
                AlertDialog(
                    onDismissRequest = remember { { deleteConfirmTarget.value = null } },
                    confirmButton = {
                        DeleteButtonContent(
                            viewModel = viewModel,
                            t = target,
                            deleteConfirmTarget = deleteConfirmTarget
                        )
                    },
                    dismissButton = {
                        TextButton(onClick = { deleteConfirmTarget.value = null }) {
                            Text(MessageConversationContextMenuStyle.cancelLabel, color = NcColors.messageSubtitle)
                        }
                    },
                    title = { Text(MessageConversationContextMenuStyle.deletePromptTitle, color = NcColors.messageTitle) },
                    text = { Text(MessageConversationContextMenuStyle.deletePromptSubtitle, color = NcColors.messageSubtitle) },
                    shape = dialogShape,
                    containerColor = NcColors.messageCardBg,
                    titleContentColor = NcColors.messageTitle,
                    textContentColor = NcColors.messageSubtitle,
                    tonalElevation = 0.dp
                )
            }
            // 引导气泡（仅在第 5 步指向 msg_add）
            val guideRect = when {
                // Only step 5 has a target rect, the measured msg_add bounds; every other step
                // yields null.
                firstOpenGuideStep == 5 -> msgAddRect.value
                else -> null
            }
            // Both checks are needed: step 4 falls in 4..5 but guideRect is null there, so nothing
            // draws, and at step 5 the layer waits until msgAddRect has been measured.
            if (firstOpenGuideStep in 4..5 && guideRect != null) {
                // firstOpenGuideStep is a constructor value, so the layer moves or disappears only
                // when the caller passes a new step.
                FirstOpenGuideCoachLayer(
                    stepIndex = firstOpenGuideStep,
                    target = guideRect,
                    onPrimaryClick = onFirstOpenGuidePrimaryClick,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/** Presents a value the caller keeps, with its setter, as a MutableState. */
private fun <T> callerState(current: T, set: (T) -> Unit): MutableState<T> = object : MutableState<T> {
    // Reads return the snapshot passed in and writes only call the setter, so a read right after a
    // write still sees the old value until the caller recomposes with the new one.
    override var value: T
        get() = current
        set(newValue) = set(newValue)

    // Destructuring, as in val (v, setV) = state, yields that same snapshot and the caller's
    // setter.
    override fun component1(): T = current

    override fun component2(): (T) -> Unit = set
}

/**
 * The message screen body as MessageScreen calls it: MessageScreenContent fed with the screen's
 * state and with the banner, menu and delete-target values it keeps.
 */
@Composable
internal fun messageScreenBody(
    viewModel: MessageTabViewModel,
    state: MessageTabUiState,
    padding: PaddingValues,
    onClose: (() -> Unit)?,
    teenModeEnabled: Boolean,
    pullToRefreshState: PullToRefreshState,
    firstOpenGuideStep: Int,
    onFirstOpenGuidePrimaryClick: () -> Unit,
    showNotificationBanner: Boolean,
    setShowNotificationBanner: (Boolean) -> Unit,
    anchorBounds: Rect?,
    contextMenuConversation: ConversationRowContextMenu?,
    setContextMenuConversation: (ConversationRowContextMenu?) -> Unit,
    pendingDeleteConversation: MessageConversationUiModel?,
    setPendingDeleteConversation: (MessageConversationUiModel?) -> Unit,
    context: Context,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    onNavigateToRecommend: () -> Unit,
    onNavigateToMore: () -> Unit,
    onNavigateToGroupChat: () -> Unit,
    onNavigateToFriendsList: () -> Unit,
    onNavigateToJoinedGroupsList: () -> Unit,
    onNavigateToServiceMsg: (String, Int) -> Unit,
    onNavigateToNotificationDetail: (String, String) -> Unit,
    onNavigateToOnlineActivityMessages: () -> Unit,
    onNavigateToCircleConversations: () -> Unit,
    onNavigateToLikeAndDislike: () -> Unit,
    onNavigateToNewFollowers: () -> Unit,
    onNavigateToCommentsAndMentions: () -> Unit,
    onNavigateToChatRoom: (String, String, String?, Boolean, String?, String?) -> Unit,
) {
    // A fresh instance is built on every recomposition and invoked at once with padding, so each
    // wrapper carries that pass's values; rememberUpdatedState keeps one State whose value is
    // replaced by state on each pass, and msgAddRect gets a no-op setter, so writes to it are
    // dropped and its rect comes only from anchorBounds.
    MessageScreenContent(
        onNavigateBack = onClose,
        teenModeEnabled = teenModeEnabled,
        viewModel = viewModel,
        pullRefreshState = pullToRefreshState,
        firstOpenGuideStep = firstOpenGuideStep,
        onFirstOpenGuidePrimaryClick = onFirstOpenGuidePrimaryClick,
        uiState = rememberUpdatedState(state),
        onNavigateToLikeAndDislike = onNavigateToLikeAndDislike,
        onNavigateToNewFollowers = onNavigateToNewFollowers,
        onNavigateToCommentsAndMentions = onNavigateToCommentsAndMentions,
        context = context,
        notificationPermissionLauncher = notificationPermissionLauncher,
        onNavigateToChatRoom = onNavigateToChatRoom,
        onNavigateToServiceMsg = onNavigateToServiceMsg,
        onNavigateToNotificationDetail = onNavigateToNotificationDetail,
        onNavigateToOnlineActivityMessages = onNavigateToOnlineActivityMessages,
        onNavigateToCircleConversations = onNavigateToCircleConversations,
        onNavigateToFriendsList = onNavigateToFriendsList,
        onNavigateToJoinedGroupsList = onNavigateToJoinedGroupsList,
        showNotificationBanner = callerState(showNotificationBanner, setShowNotificationBanner),
        conversationRowContextMenu = callerState(contextMenuConversation, setContextMenuConversation),
        deleteConfirmTarget = callerState(pendingDeleteConversation, setPendingDeleteConversation),
        msgAddRect = callerState(anchorBounds) {},
    )(padding)
}
