/*
 * Packages the navigation host's chrome as a composable function object. Every value the shell
 * needs is captured once at construction, and invoking it inside a composition installs two
 * composition locals and renders the scaffold content with those same values. Plain values such as
 * currentRoute or showBottomBarSlot are fixed at construction, so a changed route needs a new
 * instance. The State and MutableState holders are handed on unread, so the scaffold reads and
 * writes the same live values its creator holds. Nothing is computed here: to add a scaffold
 * parameter, add it both as a field and in the call below.
 */
package com.belleria.app.ui

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.AppGraph
import com.belleria.app.navigation.AppNavRouteScope
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.LocalEquippedAvatarFrameLoader
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.VoiceCallViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the composable function type lets an instance be passed wherever a composable
 * lambda is expected, such as a slot parameter. Its inputs are kept as named private fields rather
 * than captured by a closure, and only invoke reads them.
 */
internal class AppNavHostChromeContent(
    private val nexusHomeDrawerState: DrawerState,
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
    private val scope: CoroutineScope,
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
    private val suppressTransientAuthRedirects: MutableState<Boolean>
) : @Composable () -> Unit {
    // Must be called from a composition because it calls composables; each invocation emits the
    // same provider and scaffold tree from the captured fields and does no work of its own.
    @Composable
    override fun invoke() {
        // Both provided values are visible only to composables called inside this lambda, so the
        // scaffold and everything it renders must stay nested here to resolve them. The avatar
        // frame loader is read from AppGraph on each invocation rather than captured at
        // construction, so it reflects whatever AppGraph holds at that moment.
        CompositionLocalProvider(
            LocalNexusHomeDrawerState provides nexusHomeDrawerState,
            LocalEquippedAvatarFrameLoader provides AppGraph.equippedAvatarFrameLoader
        ) {
            // Arguments map one to one onto the fields by name, except scope, which is passed as
            // coroutineScope. Content() is called inside the provider lambda, which is what lets
            // the scaffold tree see the locals above.
            AppNavHostScaffoldContent(
                currentRoute = currentRoute,
                hostContentWindowInsets = hostContentWindowInsets,
                showBottomBarSlot = showBottomBarSlot,
                isWatchPlayMainChromeRoute = isWatchPlayMainChromeRoute,
                watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                visibleMainTabs = visibleMainTabs,
                effectiveMainRoute = effectiveMainRoute,
                navigateToMainTab = navigateToMainTab,
                navController = navController,
                context = context,
                navGraphStartDestination = navGraphStartDestination,
                sessionState = sessionState,
                appOrbVoiceCallUiState = appOrbVoiceCallUiState,
                routeScope = routeScope,
                assistantShellChannel = assistantShellChannel,
                assistantShellChannelName = assistantShellChannelName,
                showAssistantTabBarInGlobalAiChat = showAssistantTabBarInGlobalAiChat,
                globalAiChatBottomSheetMode = globalAiChatBottomSheetMode,
                showGlobalAiChatSheet = showGlobalAiChatSheet,
                heroSummaryMemberKey = heroSummaryMemberKey,
                pendingRedirectRoute = pendingRedirectRoute,
                coroutineScope = scope,
                firstOpenGuidePrefs = firstOpenGuidePrefs,
                heroTabBackStackEntry = heroTabBackStackEntry,
                teenModeEnabled = teenModeEnabled,
                openBountyByRule = openBountyByRule,
                currentMemberId = currentMemberId,
                navigateAfterLogin = navigateAfterLogin,
                globalAiChatViewModel = globalAiChatViewModel,
                startAppOrbEmbeddedVoiceCall = startAppOrbEmbeddedVoiceCall,
                appOrbVoiceCallViewModel = appOrbVoiceCallViewModel,
                showPrivacyConsentGate = showPrivacyConsentGate,
                privacyConsentAccepted = privacyConsentAccepted,
                globalAiChatOriginInWindow = globalAiChatOriginInWindow,
                watchPlayMainChromeHideFraction = watchPlayMainChromeHideFraction,
                exploreVoiceDialogVisible = exploreVoiceDialogVisible,
                currentBackStackEntry = currentBackStackEntry,
                appOrbSuppressedUntilUptimeMillis = appOrbSuppressedUntilUptimeMillis,
                suppressTransientAuthRedirects = suppressTransientAuthRedirects
            ).Content()
        }
    }
}
