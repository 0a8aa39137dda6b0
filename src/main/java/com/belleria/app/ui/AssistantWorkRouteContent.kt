/*
 * Two composables share the same name for two navigation destinations. The first renders the
 * assistant shell host screen and turns its events into navigation calls or writes to the caller's
 * MutableState flags. The second reads the workstation and agent IDs from a route's arguments,
 * starts loading that work, and shows the work chat screen. Both obtain an
 * AssistantWorkSidecarViewModel through a factory that reads the access token from the session on
 * demand. The second also writes to the channel-name state that both of them take.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.navigation.AppNavRouteScope
import com.belleria.app.ui.assistantshell.AssistantShellDrawerCallbacks
import com.belleria.app.ui.assistantshell.AssistantShellHostScreen
import com.belleria.app.voice.mapJiaoziEmbeddedVoiceCallPresentation
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.ShareH5UrlNormalize
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel
import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import com.belleria.app.ui.assistantshell.AssistantShellWorkChatScreen
import com.belleria.app.ui.assistantshell.loadAssistantWork

/**
 * Reads the session, unread-count and voice-call states while composing, so a change in any of
 * them recomposes the host screen with new values.
 */
@Composable
fun AnimatedContentScope.AssistantWorkRouteContent(
    backStackEntry: NavBackStackEntry,
    session: State<UserSession?>,
    navController: NavHostController,
    routeScope: AppNavRouteScope,
    assistantShellChannel: AssistantShellChannel,
    assistantShellChannelName: MutableState<String>,
    navigateToMainTab: (String) -> Unit,
    showAssistantTabBarInGlobalAiChat: MutableState<Boolean>,
    globalAiChatBottomSheetMode: MutableState<Boolean>,
    showGlobalAiChatSheet: MutableState<Boolean>,
    appOrbVoiceCallUiState: State<VoiceCallUiState>,
    globalAiChatOriginInWindow: MutableState<Offset?>,
) {
    // The token is read lazily so the view model always sees the current session.
    val factory = AssistantWorkSidecarViewModel.factory {
        // A token that is blank after trimming becomes null: "  " gives null, and " abc " gives
        // "abc".
        session.value?.accessToken?.trim()?.takeIf { it.isNotEmpty() }
    }
    // viewModel() returns the instance already stored in the current ViewModelStoreOwner if there
    // is one, and uses the factory only the first time.
    val assistantShellVm: AssistantWorkSidecarViewModel = viewModel(factory = factory)
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // count stops updating while the screen is stopped.
    val unread by ImEventRepository.totalUnreadCount.collectAsStateWithLifecycle()
    // The mapping runs again on every recomposition, using whatever voice-call state is current.
    val jiaoziVoicePres: JiaoziVoiceCallPresentation =
        mapJiaoziEmbeddedVoiceCallPresentation(appOrbVoiceCallUiState.value)
    // onOpenCommunityItem ignores its third argument. onOpenIP stores the origin offset and sets
    // the tab-bar and mode flags before setting showGlobalAiChatSheet, so the sheet opens with
    // those values already in place. For the creator center, nothing happens if the computed URL
    // is blank.
    AssistantShellHostScreen(
        session = session.value,
        unreadCount = unread,
        workViewModel = assistantShellVm,
        selectedChannel = assistantShellChannel,
        onSelectChannel = { c -> assistantShellChannelName.value = c.name },
        onOpenMessage = { navigateToMainTab("tab/message") },
        onOpenCommunity = { navigateToMainTab("tab/explore") },
        onOpenCommunityItem = { signalId, browseIds, _ ->
            navController.navigate(AppRoutes.signalDetail(signalId, browseIds))
        },
        onOpenWorkChat = { workstationId, workstationName ->
            navController.navigate(AppRoutes.assistantWorkChat(workstationId, workstationName))
        },
        onOpenIP = { offset ->
            globalAiChatOriginInWindow.value = offset
            showAssistantTabBarInGlobalAiChat.value = true
            globalAiChatBottomSheetMode.value = false
            showGlobalAiChatSheet.value = true
        },
        onOpenDeviceGuide = { navController.navigate("onboarding/workstation") },
        drawerCallbacks = AssistantShellDrawerCallbacks(
            onEditProfile = { navController.navigate("profile/user_info") },
            onCreatorCenter = {
                val creatorUrl = ShareH5UrlNormalize.creatorCenterUrlFromShareHost(AppEnvironment.shareH5Host)
                if (creatorUrl.isNotBlank()) navController.navigate(AppRoutes.webView("创作中心", creatorUrl))
            },
            onService = { navController.navigate("profile/service") },
            onDrafts = { navController.navigate("profile/my_content") },
            onMyActivity = { navController.navigate("profile/my_activity") },
            onBrowseHistory = { navController.navigate("profile/browse-history") },
            onOrders = { navController.navigate(AppRoutes.orderList()) },
            onCart = { navController.navigate("order/cart") },
            onWallet = { navController.navigate("profile/wallet_hub") },
            onCustomerService = {
                routeScope.openPlatformCustomerService("平台客服")
            },
            onSetting = { navController.navigate("profile/setting") },
            onLogout = routeScope.logoutToLogin,
        ),
        voiceCallPresentation = jiaoziVoicePres,
    )
}

/**
 * The work-chat destination. It takes only the state and controller it needs, and is internal to
 * the module.
 */
@Composable
internal fun AnimatedContentScope.AssistantWorkRouteContent(
    entry: NavBackStackEntry,
    session: State<UserSession?>,
    assistantShellChannelName: androidx.compose.runtime.MutableState<String>,
    navController: NavHostController
) {
                    // If the argument is missing, this decodes an empty string, so workstationId
                    // is "" rather than null.
                    val workstationId = Uri.decode(
                        entry.arguments?.getString("workstationId").orEmpty()
                    )
                    // The agent ID is trimmed and checked for blankness before decoding. A missing
                    // or blank argument becomes null, and a non-blank value such as "a%20b"
                    // decodes to "a b".
                    val agentId = entry.arguments?.getString("agentId")?.trim()?.takeIf { it.isNotEmpty() }?.let {
                        Uri.decode(it)
                    }
                    // This uses the same lazy token lambda as the host screen, so requests use the
                    // token current at call time.
                    val workModel: AssistantWorkSidecarViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                        factory = AssistantWorkSidecarViewModel.factory { session.value?.accessToken?.trim()?.takeIf { it.isNotEmpty() } }
                    )
                    // The effect is keyed on both IDs: when either one changes, the running load
                    // is cancelled and a new one starts. Recomposing with the same IDs does not
                    // reload.
                    LaunchedEffect(workstationId, agentId) {
                        loadAssistantWork(workstationId, workModel, agentId)
                    }
                    // On back, the channel name is set to "Work" before the back stack is popped.
                    AssistantShellWorkChatScreen(
                        model = workModel,
                        onBack = {
                            assistantShellChannelName.value = "Work"
                            navController.popBackStack()
                        }
                    )
}
