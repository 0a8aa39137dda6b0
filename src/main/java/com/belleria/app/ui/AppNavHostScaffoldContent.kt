/*
 * Lays out the app's navigation host screen as a full-size Material3 Scaffold. Its bottom bar
 * comes from MainBottomTabBarSlotContent and its body from AppNavHostInnerContent. The class only
 * holds values: it takes route, tab, session, assistant chat, voice call, privacy consent and
 * redirect state from its caller and passes each one to those two pieces. The only thing it works
 * out itself is the container color, which it gets from the current route. The Scaffold's inner
 * padding flows to the body, and the tab navigation callback and the bar visibility flags go to
 * both pieces, so the bar and the body act on the same values.
 */
package com.belleria.app.ui

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.navigation.AppNavRouteScope
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.VoiceCallViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Plain values such as currentRoute, the Boolean flags and visibleMainTabs are fixed when the
 * instance is built, so a change in any of them needs a new instance. The State and MutableState
 * fields are passed as holders. This lets the inner content read live values and write to shared
 * state, such as showGlobalAiChatSheet or pendingRedirectRoute, that the caller also observes.
 * This class never reads or writes those holders itself.
 */
internal class AppNavHostScaffoldContent(
    private val currentRoute: String?,

    private val hostContentWindowInsets: WindowInsets,

    private val showBottomBarSlot: Boolean,

    private val isWatchPlayMainChromeRoute: Boolean,

    private val watchPlayMainTabBarOnScreen: Boolean,

    private val visibleMainTabs: List<TabItem>,

    private val effectiveMainRoute: String,

    private val navigateToMainTab: (String) -> Unit,

    private val navController: NavHostController,

    private val context: Context,

    private val navGraphStartDestination: String,

    private val sessionState: State<UserSession?>,

    private val appOrbVoiceCallUiState: State<VoiceCallUiState>,

    private val routeScope: AppNavRouteScope,

    private val assistantShellChannel: AssistantShellChannel,

    private val assistantShellChannelName: MutableState<String>,

    private val showAssistantTabBarInGlobalAiChat: MutableState<Boolean>,

    private val globalAiChatBottomSheetMode: MutableState<Boolean>,

    private val showGlobalAiChatSheet: MutableState<Boolean>,

    private val heroSummaryMemberKey: String,

    private val pendingRedirectRoute: MutableState<String?>,

    private val coroutineScope: CoroutineScope,

    private val firstOpenGuidePrefs: SharedPreferences,

    private val heroTabBackStackEntry: NavBackStackEntry?,

    private val teenModeEnabled: State<Boolean>,

    private val openBountyByRule: (String, String?) -> Unit,

    private val currentMemberId: String,

    private val navigateAfterLogin: () -> Unit,

    private val globalAiChatViewModel: AiChatViewModel,

    private val startAppOrbEmbeddedVoiceCall: () -> Unit,

    private val appOrbVoiceCallViewModel: VoiceCallViewModel,

    private val showPrivacyConsentGate: Boolean,

    private val privacyConsentAccepted: MutableState<Boolean>,

    private val globalAiChatOriginInWindow: MutableState<Offset?>,

    private val watchPlayMainChromeHideFraction: MutableFloatState,

    private val exploreVoiceDialogVisible: MutableState<Boolean>,

    private val currentBackStackEntry: State<NavBackStackEntry?>,

    private val appOrbSuppressedUntilUptimeMillis: State<Long>,

    private val suppressTransientAuthRedirects: MutableState<Boolean>,
) {
    // Must be called from composition. On each recomposition the bottom bar object and the
    // container color are built again from the current field values. Every field goes to
    // AppNavHostInnerContent unchanged, except that sessionState and coroutineScope are passed
    // under the names session and scope.
    @Composable
    fun Content() {
        // The outer Box fills the available size and holds only the Scaffold.
        Box(modifier = Modifier.fillMaxSize()) {
            // Material3 Scaffold measures the bottom bar and combines its height with
            // hostContentWindowInsets into innerPadding, which it hands to the body. The body must
            // apply that padding itself, or its content runs under the tab bar and the system
            // insets. MainBottomTabBarSlotContent is built and invoked at once inside the
            // bottomBar slot, with the same showBottomBarSlot and watch-play flags that the body
            // receives.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    MainBottomTabBarSlotContent(
                        showBottomBarSlot = showBottomBarSlot,
                        isWatchPlayMainChromeRoute = isWatchPlayMainChromeRoute,
                        watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                        visibleMainTabs = visibleMainTabs,
                        effectiveMainRoute = effectiveMainRoute,
                        navigateToMainTab = navigateToMainTab,
                    )()
                },
                containerColor =
                    hostScaffoldContainerColor(currentRoute),
                contentWindowInsets = hostContentWindowInsets,
            ) { innerPadding ->
                AppNavHostInnerContent(
                    innerPadding = innerPadding,
                    currentRoute = currentRoute,
                    navController = navController,
                    context = context,
                    navGraphStartDestination = navGraphStartDestination,
                    session = sessionState,
                    appOrbVoiceCallUiState = appOrbVoiceCallUiState,
                    routeScope = routeScope,
                    assistantShellChannel = assistantShellChannel,
                    assistantShellChannelName = assistantShellChannelName,
                    navigateToMainTab = navigateToMainTab,
                    showAssistantTabBarInGlobalAiChat = showAssistantTabBarInGlobalAiChat,
                    globalAiChatBottomSheetMode = globalAiChatBottomSheetMode,
                    showGlobalAiChatSheet = showGlobalAiChatSheet,
                    heroSummaryMemberKey = heroSummaryMemberKey,
                    pendingRedirectRoute = pendingRedirectRoute,
                    scope = coroutineScope,
                    firstOpenGuidePrefs = firstOpenGuidePrefs,
                    heroTabBackStackEntry = heroTabBackStackEntry,
                    teenModeEnabled = teenModeEnabled,
                    openBountyByRule = openBountyByRule,
                    currentMemberId = currentMemberId,
                    watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                    navigateAfterLogin = navigateAfterLogin,
                    globalAiChatViewModel = globalAiChatViewModel,
                    startAppOrbEmbeddedVoiceCall = startAppOrbEmbeddedVoiceCall,
                    appOrbVoiceCallViewModel = appOrbVoiceCallViewModel,
                    showPrivacyConsentGate = showPrivacyConsentGate,
                    showBottomBarSlot = showBottomBarSlot,
                    privacyConsentAccepted = privacyConsentAccepted,
                    globalAiChatOriginInWindow = globalAiChatOriginInWindow,
                    watchPlayMainChromeHideFraction = watchPlayMainChromeHideFraction,
                    exploreVoiceDialogVisible = exploreVoiceDialogVisible,
                    currentBackStackEntry = currentBackStackEntry,
                    appOrbSuppressedUntilUptimeMillis = appOrbSuppressedUntilUptimeMillis,
                    suppressTransientAuthRedirects = suppressTransientAuthRedirects,
                )
            }
        }
    }
}
