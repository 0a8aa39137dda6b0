package com.belleria.app.ui

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.app.navigation.navigateFromAiChatCheckoutPreview
import com.belleria.app.navigation.openAiChatCheckoutCashDesk
import com.belleria.app.navigation.openAiChatCheckoutOrderDetail
import com.belleria.app.navigation.reopenAiChatCheckoutCashDesk
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.app.ui.lumi.toHomeTaskSummaryItem
import com.belleria.app.ui.order.AiChatGoodsCheckoutViewModel
import com.belleria.app.ui.order.AiChatGoodsCheckoutViewModelFactory
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.ui.AiChatHomeVisualStyle
import com.belleria.feature.aiChat.ui.AiChatScreen
import com.belleria.feature.lumi.LumiHomeScreen
import kotlinx.coroutines.launch

/**
 * Body of the home tab (and of the full AI chat route): the agent home with its chat, fed by the
 * hero summary of the tab entry. Drawer shortcuts open the agent pages.
 */
@Composable
internal fun TabHomeMainContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry,
    heroSummaryViewModel: LumiAgentSummaryViewModel,
    session: UserSession?,
    pendingRedirectRoute: MutableState<String?>,
    customAddSymbolResId: Int,
    onAddClick: () -> Unit,
    onScanResult: (String, String) -> Unit,
    onQuickOpenRoute: (String) -> Unit,
    firstOpenGuidePrefs: SharedPreferences,
    appOrbVoiceCallUiState: VoiceCallUiState,
    fullChat: Boolean = false,
) {
    // The full chat keeps a chat of its own: each chat screen starts and stops listening with itself.
    val aiChatViewModel: AiChatViewModel = viewModel(
        viewModelStoreOwner = if (fullChat) checkNotNull(LocalViewModelStoreOwner.current) else backStackEntry,
        factory = AiChatViewModel.Factory(AppGraph.aiChatRepository),
    )
    val summary by heroSummaryViewModel.summary.collectAsStateWithLifecycle()
    LaunchedEffect(heroSummaryViewModel) { heroSummaryViewModel.refresh(LumiAgentSummaryViewModel.TRIGGER_INIT) }
    // A past session chosen in the topic search comes back through this entry's saved state and opens here.
    val openSessionId by backStackEntry.savedStateHandle.getStateFlow<String?>("ai_chat_open_session_id", null)
        .collectAsStateWithLifecycle()
    LaunchedEffect(openSessionId) {
        val sessionId = openSessionId ?: return@LaunchedEffect
        backStackEntry.savedStateHandle["ai_chat_open_session_id"] = null
        aiChatViewModel.openSession(sessionId)
    }
    if (fullChat) {
        // The full chat: the agent's level in its top bar, and the task and probe completions in its hero; a tap on a
        // section consumes it and opens its run or probe result.
        val scope = rememberCoroutineScope()
        val level = summary?.agentLevel
        val taskSummary = summary?.taskSummary
        val checkoutVm: AiChatGoodsCheckoutViewModel = viewModel(
            factory = AiChatGoodsCheckoutViewModelFactory(
                repository = AppGraph.orderRepository,
                cartRepository = AppGraph.cartRepository,
                goodsRepository = AppGraph.goodsRepository,
                addressRepository = AppGraph.addressRepository,
                profileRepository = AppGraph.profileRepository,
                checkoutSession = AppGraph.orderCheckoutSession,
                localStore = AppGraph.aiChatCheckoutLocalStore,
            ),
        )
        val checkoutCardState by checkoutVm.cardState.collectAsStateWithLifecycle()
        AiChatScreen(
            viewModel = aiChatViewModel,
            isFullScreen = true,
            homeVisualStyle = AiChatHomeVisualStyle.Lumi,
            onNavigateBack = { navController.popBackStack() },
            onNavigateToVoiceCall = { navController.navigate(AppRoutes.AI_VOICE_CALL) },
            homeAgentLevel = level?.level,
            homeAgentLevelProgressPercent = level?.levelProgress,
            homeAgentXpInLevel = level?.xpInLevel,
            homeAgentXpToNextLevel = level?.xpToNextLevel,
            homeTaskSummaryWindowStartAt = taskSummary?.windowStartAt,
            homeTaskSummaryScheduledTasks = taskSummary?.scheduledTasks.orEmpty().map { it.toHomeTaskSummaryItem() },
            homeTaskSummaryProbeTasks = taskSummary?.probeTasks.orEmpty().map { it.toHomeTaskSummaryItem() },
            onHomeTaskSummarySectionClick = { click ->
                scope.launch { handleTaskSummaryClick(heroSummaryViewModel, click, navController) }
            },
            // A checkout card confirms its order in place once its draft is priced; an unpriced card is bound and priced
            // first (its 确认付款 then confirms), and one that cannot be bound opens the order confirmation.
            checkoutCardStateProvider = checkoutVm::peekCardState,
            checkoutCardStateRefresh = checkoutCardState,
            onCheckoutPreviewConfirm = { target ->
                if (checkoutVm.resolveCardState(target) == null) {
                    if (checkoutVm.ensureBoundCardState(target) == null) navigateFromAiChatCheckoutPreview(navController, target)
                } else {
                    checkoutVm.confirmPayment(
                        onNavigateToPay = { orderNo -> openAiChatCheckoutCashDesk(navController, target, orderNo) },
                        onNavigateToOrderDetail = { orderNo -> navController.navigate(AppRoutes.orderDetail(orderNo)) },
                        onFailure = { message -> NcWeakPrompt.show(message) },
                    )
                }
            },
            // An ordered card's 订单详情 and 待支付 open the order detail and the cash desk, as in the voice call.
            onCheckoutOrderDetailClick = { target, cardState -> openAiChatCheckoutOrderDetail(navController, target, cardState) },
            onCheckoutOpenCashDesk = { target, orderNo -> scope.launch { reopenAiChatCheckoutCashDesk(navController, target, orderNo) } },
        )
        return
    }
    LumiHomeScreen(
        aiChatViewModel = aiChatViewModel,
        userName = session?.nickName.orEmpty(),
        taskCount = summary?.taskOverview?.active,
        activeSkillCount = summary?.skillExtraction?.accepted,
        pendingSkillCount = summary?.skillExtraction?.pending,
        isPremium = false,
        onRefreshDrawerCounts = { heroSummaryViewModel.refresh(LumiAgentSummaryViewModel.TRIGGER_DRAWER_OPEN) },
        onOpenAgentTasks = { navController.navigate(AppRoutes.agentTasks()) },
        onOpenSkillsActive = { navController.navigate(AppRoutes.agentSkills("accepted")) },
        onOpenSkillsPending = { navController.navigate(AppRoutes.agentSkills("pending")) },
        onOpenAgentDynamics = { navController.navigate("agent/dynamics") },
        onOpenAgentMemory = { navController.navigate("agent/memory") },
        onOpenAgentSettings = { navController.navigate("agent/settings") },
        onOpenFullChat = { navController.navigate("aichat/full") { launchSingleTop = true } },
        onOpenNotifications = { navController.navigate("lumi/notify-center") },
        onOpenTopicSearch = { navController.navigate(AppRoutes.AI_TOPIC_SEARCH) },
    )
}
