/*
 * Builds the message tab home screen and the conversation row host with its long-press menu.
 * MessageScreen reads its state from the view model and keeps the UI-only state itself: whether
 * the notification banner shows, the menu anchor, the row whose menu is open, and the row pending
 * deletion. It passes that state and setter lambdas down to the top bar and to messageScreenBody.
 * It also answers outside signals: a relationship navigation request in a SavedStateHandle,
 * lifecycle resume, teen mode changes, and the results of the scan and permission launchers.
 * Notice taps are routed through openNoticeAggregate, and conversation taps and long presses go
 * through ConversationItemHost.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.journeyapps.barcodescanner.ScanContract
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.MessageNoticeAggregateUiModel
import com.belleria.feature.msg.MessageNoticeTapTarget
import com.belleria.feature.msg.MessageTabViewModel
import com.belleria.feature.msg.R
import com.belleria.feature.msg.ui.components.ConversationCardItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.roundToInt

/**
 * Fill colour for the whole page, drawn behind the top background image.
 */
private val MessageHomePageBackground = Color(0xFFF5F8FD)

/**
 * 说明：
 * - 核心目的：消息页容器，管理导航回调分发、首次开启引导、通讯录 Tab 特殊处理、通知栏权限引导条、扫码回调。
 * - 关键业务规则：
 *     - 导航回调：外部导航请求（通过 model.openRelationshipTabFromExternalNav）→ 直接跳转朋文列表/群聊列表。
 *     - 首次开启引导（firstOpenGuideStep=5）：进入消息页时，若 IM 未启用，主动触发回调。
 *     - 青少年模式：若启用→不显示通知权限引导条；否则根据系统权限状态显示。
 *     - 扫码回调：扫码结果原样交给外部回调处理。
 *  - 模块边界：不维护业务状态（来自 model），仅做导航分发与交互委托。
  */

@Composable
fun MessageScreen(
    viewModel: MessageTabViewModel,
    sharedText: String? = null,
    homeColumn: String = "",
    relationshipNavHandle: SavedStateHandle? = null,
    onNavigateToRecommend: () -> Unit = {},
    onNavigateToMore: () -> Unit = {},
    onNavigateToGroupChat: () -> Unit = {},
    onNavigateToChatRoom: (String, String, String?, Boolean, String?, String?) -> Unit = { _, _, _, _, _, _ -> },
    /** 官方通知等跳转通知详情，参数为服务消息标题与类型 */
    onNavigateToServiceMsg: (String, Int) -> Unit = { _, _ -> },
    /** 系统消息汇总/详情，参数为 category.rawValue、noticeTypeRaw */
    onNavigateToNotificationDetail: (String, String) -> Unit = { _, _ -> },
    onNavigateToOnlineActivityMessages: () -> Unit = {},
    onNavigateToCircleConversations: () -> Unit = {},
    onNavigateToSearch: () -> Unit = {},
    onNavigateToCreateGroup: () -> Unit = {},
    onNavigateToSettings: () -> Unit = {},
    onNavigateToNotificationSettings: () -> Unit = {},
    onNavigateToCircle: () -> Unit = {},
    onNavigateToFriendsList: () -> Unit = {},
    onNavigateToJoinedGroupsList: () -> Unit = {},
    onScanResult: (String) -> Unit = {},
    onClose: (() -> Unit)? = null,
    firstOpenGuideStep: Int = -1,
    onFirstOpenGuidePrimaryClick: () -> Unit = {},
    teenModeEnabled: Boolean = false,
    onNavigateToLikeAndDislike: () -> Unit = {},
    onNavigateToNewFollowers: () -> Unit = {},
    onNavigateToCommentsAndMentions: () -> Unit = {},
) {
    // Lifecycle-aware collection, so the view model's state is only observed while the screen is
    // at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val pullToRefreshState = rememberPullToRefreshState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // Worked out once, on first composition. After that only refreshNotificationBanner, the
    // teen-mode effect and the body's setter change it.
    var showNotificationBanner by remember {
        mutableStateOf(
            !teenModeEnabled && MessageNotificationPermission.shouldShowPromptBanner(context)
        )
    }

    val currentTeenModeEnabled by rememberUpdatedState(teenModeEnabled)

    /** 判断系统通知权限是否就绪，并同步控制 banner 显示 */
    fun refreshNotificationBanner() {
        // Teen mode always hides the banner. Otherwise the system permission check decides.
        showNotificationBanner =
            !currentTeenModeEnabled && MessageNotificationPermission.shouldShowPromptBanner(context)
    }

    // A cancelled scan leaves contents null, and orEmpty turns that into an empty string. So
    // onScanResult is also called when no code was read.
    val scanLauncher = rememberLauncherForActivityResult(
        contract = ScanContract()
    ) { result ->
        val scannedValue = result.contents.orEmpty()
        Log.d("MessageScan", "scan result raw=$scannedValue")
        onScanResult(scannedValue)
    }
    // The grant result is ignored, and the banner is recomputed from the real system state. If
    // notifications are still disabled afterwards, for example because the user denied the
    // request, the system notification settings page is opened instead.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { _ ->
        refreshNotificationBanner()
        if (!MessageNotificationPermission.areNotificationsEnabled(context)) {
            MessageNotificationPermission.openNotificationSettings(context)
        }
    }
    // Set by the top bar through onAnchorBoundsChanged and only passed on to the body, which
    // decides how it is used.
    var anchorBounds by remember { mutableStateOf<Rect?>(null) }
    // Menu and delete-confirmation targets are kept here, above the body, so they outlive the
    // body's recompositions. The body changes them only through the setter lambdas.
    var contextMenuConversation by remember { mutableStateOf<ConversationRowContextMenu?>(null) }
    var pendingDeleteConversation by remember { mutableStateOf<MessageConversationUiModel?>(null) }

    // 没有 SavedStateHandle 时使用空信号流兜底
    val fallbackRelationshipNavFlow = remember { MutableStateFlow<String?>(null) }
    // Keyed on the handle, so a different handle swaps the flow. With no handle, the fallback flow
    // stays null forever and the navigation effect below never matches a branch.
    val relationshipNavFlow: StateFlow<String?> = remember(relationshipNavHandle) {
        relationshipNavHandle?.getStateFlow<String?>("msg_relationship_nav_request", null)
            ?: fallbackRelationshipNavFlow
    }
    // A StateFlow keeps its latest value, so a request written while collection is paused is still
    // seen once collection resumes.
    val relationshipNavSignal by relationshipNavFlow.collectAsStateWithLifecycle()

    // 处理通过 SavedStateHandle 传入的关系页导航请求，处理后清除请求
    LaunchedEffect(relationshipNavSignal, relationshipNavHandle) {
        // "friends" and "tab" both lead to the friends list. The view model is told first, then
        // the navigation callback runs, then the key is removed. Null and any other value fall
        // through without clearing the key.
        when (relationshipNavSignal) {
            "friends", "tab" -> {
                viewModel.openRelationshipTabFromExternalNav()
                onNavigateToFriendsList()
                relationshipNavHandle?.remove<String>("msg_relationship_nav_request")
            }
            "joined_groups" -> {
                viewModel.openRelationshipTabFromExternalNav()
                onNavigateToJoinedGroupsList()
                relationshipNavHandle?.remove<String>("msg_relationship_nav_request")
            }
        }
    }

    // 持续收集用户消息事件。
    LaunchedEffect(Unit) {
        viewModel.userMessages.collectLatest { }
    }

    // 首次使用引导：第 5 步且 IM 未启用时触发主操作回调。
    LaunchedEffect(firstOpenGuideStep, state.imEnabled) {
        // Keyed on both values, so the callback runs again whenever imEnabled turns false again
        // while the step is still 5.
        if (firstOpenGuideStep == 5 && !state.imEnabled) {
            onFirstOpenGuidePrimaryClick()
        }
    }

    // Also runs on first composition. Turning teen mode off re-checks the permission instead of
    // simply showing the banner.
    LaunchedEffect(teenModeEnabled) {
        if (teenModeEnabled) {
            showNotificationBanner = false
        } else {
            refreshNotificationBanner()
        }
    }

    // Keyed on lifecycleOwner and viewModel. A change to either removes the old observer and
    // registers a new one, and onDispose removes the observer when the screen leaves composition.
    // Each resume triggers a stale-data refresh and a banner re-check.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshIfStale()
                refreshNotificationBanner()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            viewModel.refreshIfStale()
            refreshNotificationBanner()
        }
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // The box stacks the background colour, a full-width image pinned to the top, and a
    // transparent Scaffold, so the image shows through behind the top bar and the list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MessageHomePageBackground)
    ) {
        Image(
            painter = painterResource(id = R.drawable.message_home_top_bg),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // contentWindowInsets is zero, so the Scaffold adds no system-bar insets to the padding it
        // passes to the body. Only the top bar's height ends up in that padding.
        Scaffold(
            containerColor = Color.Transparent,
            topBar = {
                MessageScreenTopBar(
                    viewModel = viewModel,
                    state = state,
                    onClose = onClose,
                    teenModeEnabled = teenModeEnabled,
                    onNavigateToCreateGroup = onNavigateToCreateGroup,
                    onNavigateToSettings = onNavigateToSettings,
                    onNavigateToNotificationSettings = onNavigateToNotificationSettings,
                    onNavigateToCircle = onNavigateToCircle,
                    scanLauncher = scanLauncher,
                    onAnchorBoundsChanged = { anchorBounds = it },
                    onNavigateToSearch = onNavigateToSearch,
                    onNavigateToAddFriend = onNavigateToMore,
                )
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { padding ->
            messageScreenBody(
                viewModel = viewModel,
                state = state,
                padding = padding,
                onClose = onClose,
                teenModeEnabled = teenModeEnabled,
                pullToRefreshState = pullToRefreshState,
                firstOpenGuideStep = firstOpenGuideStep,
                onFirstOpenGuidePrimaryClick = onFirstOpenGuidePrimaryClick,
                showNotificationBanner = showNotificationBanner,
                setShowNotificationBanner = { showNotificationBanner = it },
                anchorBounds = anchorBounds,
                contextMenuConversation = contextMenuConversation,
                setContextMenuConversation = { contextMenuConversation = it },
                pendingDeleteConversation = pendingDeleteConversation,
                setPendingDeleteConversation = { pendingDeleteConversation = it },
                context = context,
                notificationPermissionLauncher = notificationPermissionLauncher,
                onNavigateToRecommend = onNavigateToRecommend,
                onNavigateToMore = onNavigateToMore,
                onNavigateToGroupChat = onNavigateToGroupChat,
                onNavigateToFriendsList = onNavigateToFriendsList,
                onNavigateToJoinedGroupsList = onNavigateToJoinedGroupsList,
                onNavigateToServiceMsg = onNavigateToServiceMsg,
                onNavigateToNotificationDetail = onNavigateToNotificationDetail,
                onNavigateToOnlineActivityMessages = onNavigateToOnlineActivityMessages,
                onNavigateToCircleConversations = onNavigateToCircleConversations,
                onNavigateToLikeAndDislike = onNavigateToLikeAndDislike,
                onNavigateToNewFollowers = onNavigateToNewFollowers,
                onNavigateToCommentsAndMentions = onNavigateToCommentsAndMentions,
                onNavigateToChatRoom = onNavigateToChatRoom
            )
        }
    }
}

/** 按通知聚合项的点击目标分发到对应页面 */
internal fun openNoticeAggregate(
    notice: MessageNoticeAggregateUiModel,
    onNavigateToServiceMsg: (String, Int) -> Unit,
    onNavigateToNotificationDetail: (String, String) -> Unit,
    onNavigateToOnlineActivityMessages: () -> Unit,
    onNavigateToCircleConversations: () -> Unit
) {
    // ServiceMessage and InboxDetail carry data that is forwarded as callback arguments.
    // InboxDetail passes the category's rawValue string rather than the category itself.
    // OnlineActivity and CircleConversations carry no data and are matched as single values.
    when (val tapTarget = notice.tapTarget) {
        is MessageNoticeTapTarget.ServiceMessage ->
            onNavigateToServiceMsg(tapTarget.title, tapTarget.type)
        is MessageNoticeTapTarget.InboxDetail ->
            onNavigateToNotificationDetail(tapTarget.category.rawValue, tapTarget.noticeTypeRaw)
        MessageNoticeTapTarget.OnlineActivity -> onNavigateToOnlineActivityMessages()
        MessageNoticeTapTarget.CircleConversations -> onNavigateToCircleConversations()
    }
}

/**
 * 会话卡片宿主：点击进入聊天室，长按时在触摸点附近弹出上下文菜单。
 *
 * - 入参：会话、聊天室导航回调、菜单显示状态与坐标，以及菜单内的置顶 / 删除回调。
 * - 出参：无直接返回；菜单显示位置由内部 [Popup] 在 compose 树中控制。
 */
@Composable
fun ConversationItemHost(
    conversation: MessageConversationUiModel,
    onNavigateToChatRoom: (String, String, String?, Boolean, String?, String?) -> Unit,
    showDivider: Boolean = true,
    showContextMenu: Boolean,
    contextMenuOffset: Offset?,
    onRequestContextMenu: (Offset) -> Unit,
    onDismissContextMenu: () -> Unit,
    onPinOrUnpin: () -> Unit,
    onRequestDeleteConfirm: () -> Unit
) {
    // The card fills the row width, and the popup below is placed relative to this box's top-left
    // corner.
    Box(modifier = Modifier.fillMaxWidth()) {
        ConversationCardItem(
            conversation,
            {
                // groupId is only passed for group chats. For a single chat the callback always
                // gets null as its third argument.
                val groupId = if (conversation.isGroup) conversation.groupId else null
                // 群聊按 groupId、单聊按对端 IM 用户 ID 进入聊天室，缺失时直接报错
                val targetId = if (conversation.isGroup) {
                    // error() throws IllegalStateException inside the click handler. Example: a
                    // group with groupId "g1" calls onNavigateToChatRoom("g1", title, "g1", true,
                    // hostBotUserID, sessionTypeLabel). A single chat with peer "u9" calls ("u9",
                    // title, null, false, …).
                    groupId ?: error("群聊缺少 groupId: ${conversation.title}")
                } else {
                    conversation.peerOpenImUserId
                        ?: error("单聊缺少 peerOpenImUserId: ${conversation.title}")
                }
                onNavigateToChatRoom(
                    targetId,
                    conversation.title,
                    groupId,
                    conversation.isGroup,
                    conversation.hostBotUserID,
                    conversation.sessionTypeLabel
                )
            },
            onRequestContextMenu,
            showDivider
        )
        // The menu needs both the open flag and an offset. The offset is rounded to whole pixels
        // for IntOffset, for example (120.6, 40.2) becomes (121, 40), measured from this box's
        // top-left corner.
        if (showContextMenu && contextMenuOffset != null) {
            // The popup is focusable, so back press and outside taps reach onDismissRequest. The
            // caller must clear showContextMenu in onDismissContextMenu, or the popup stays open.
            Popup(
                alignment = Alignment.TopStart,
                offset = IntOffset(contextMenuOffset.x.roundToInt(), contextMenuOffset.y.roundToInt()),
                onDismissRequest = onDismissContextMenu,
                properties = PopupProperties(
                    focusable = true,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {
                // Width is limited to between 100 and 150 dp, so short and long menu labels give a
                // card of the same size range.
                Card(
                    modifier = Modifier.widthIn(min = 100.dp, max = 150.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = NcColors.messageCardBg),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                ) {
                    ConversationContextMenuContent(
                        conversation = conversation,
                        onDismissContextMenu = onDismissContextMenu,
                        onPinOrUnpin = onPinOrUnpin,
                        onRequestDeleteConfirm = onRequestDeleteConfirm
                    )
                }
            }
        }
    }
}
