/*
 * Hosts the app's navigation. AppNavHost builds the nav controller, the session and teen-mode
 * state, the chat and voice view models and the route scope, then places the chrome inside a modal
 * drawer. The top-level helpers route scanned, pushed and deep-linked codes, choose where to go
 * after login, open onboarding and draw the tab bar and drawer sheet. pendingRedirectRoute is
 * shared between them: a guarded navigation stores its route there before going to login, and the
 * post-login step reads and clears it. Deep links are dispatched only once privacy consent is
 * given and a session exists.
 */
package com.belleria.app.ui

import android.Manifest
import android.content.Context
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.belleria.app.AppGraph
import com.belleria.app.link.ScanDispatchAction
import com.belleria.app.link.ScanLinkHandler
import com.belleria.app.navigation.AppNavRouteScope
import com.belleria.app.navigation.rememberProfileNavState
import com.belleria.app.ota.OtaDownloadAndInstall
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.core.common.integration.PushManager
import com.belleria.core.common.integration.UpdateInfo
import com.belleria.core.common.model.UserSession
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.network.http.buildNetworkMoshi
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallViewModel
import com.belleria.feature.lumi.LumiDrawerDestination
import com.belleria.feature.onboarding.OnboardingWizardGate
import com.belleria.feature.profile.data.TeenModeRuntime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Drawer of the home tab, for screens under the host that open it. */
internal val LocalNexusHomeDrawerState = staticCompositionLocalOf<DrawerState?> { null }

/** Bottom-bar tabs in display order; [tabRouteIndex] orders the slide transitions by it. */
private val mainTabs = listOf(
    TabItem(route = "tab/home", iconAsset = "static/tabbar/tab-home.svg", label = "首页", iconSizeDp = 24),
    TabItem(route = "tab/explore", iconAsset = "static/tabbar/tab-explore.svg", label = "发现", iconSizeDp = 24),
    TabItem(route = "tab/goods", iconAsset = "static/tabbar/tab-goods.svg", label = "商城", iconSizeDp = 24),
    TabItem(route = "tab/message", iconAsset = "static/tabbar/tab-message.svg", label = "消息", iconSizeDp = 24),
    TabItem(route = "tab/profile", iconAsset = "static/tabbar/tab-profile.svg", label = "我的", iconSizeDp = 24),
)

/**
 * Spring for route slide transitions. The one-pixel visibility threshold lets the animation settle
 * once the offset is within one pixel of its target.
 */
internal val routeSlideSpring = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = IntOffset(1, 1))
/**
 * A 220 ms fade for overlays shown over routes.
 */
internal val routeOverlayFade = tween<Float>(durationMillis = 220)

/**
 * Returns the route's position in mainTabs, or null for any route that is not a tab. For example,
 * tab/goods gives 2 and login gives null.
 */
internal fun tabRouteIndex(route: String?): Int? = mainTabs.indexOfFirst { it.route == route }.takeIf { it >= 0 }

/** Explore (watch play) draws on black; every other route on the light page colour. */
internal fun hostScaffoldContainerColor(route: String?): Color =
    if (route == "tab/explore") Color.Black else Color(0xFFF5F6FA)

/** Routes that open without a session: the login flow, its agreements and web pages. */
internal fun isAllowedWhenUnauthenticated(route: String?): Boolean =
    route.isNullOrBlank() || route == "login" || route.startsWith("login/") ||
        isWebViewNavRoute(route) || route.startsWith("online_support/")

/** Sends a scanned, pushed or deep-linked code to the screen it names; guarded routes ask for login first. */
internal fun dispatchScanResult(
    pendingRedirectRoute: MutableState<String?>,
    navController: NavHostController,
    scope: CoroutineScope,
    session: State<UserSession?>,
    source: String,
    raw: String,
) {
    // Only the source is logged; the raw code is not.
    Log.i("QRCodeScan", "dispatch source=$source")
    // ScanLinkHandler turns the raw text into exactly one action, and each branch below handles
    // one kind of action.
    when (val action = ScanLinkHandler.dispatch(raw)) {
        is ScanDispatchAction.Navigate -> {
            // The check is given both the collected session value and the store's current session,
            // so it does not rest on the collected state alone.
            val loggedIn = isLoggedInForNavigation(session.value, AppGraph.sessionStore.currentSession())
            // A guarded route is kept in pendingRedirectRoute while the user goes to login, so the
            // post-login step can resume it. Routes such as login/… or online_support/… open
            // directly even without a session.
            if (!loggedIn && !isAllowedWhenUnauthenticated(action.route)) {
                pendingRedirectRoute.value = action.route
                navController.navigate("login") { launchSingleTop = true }
            } else {
                navController.navigate(action.route) { launchSingleTop = true }
            }
        }
        is ScanDispatchAction.BindInvite -> scope.launch {
            // Runs in the scope that was passed in. On failure the prompt shows the repository's
            // message, or a fallback text when that message is null.
            val r = AppGraph.memberCenterRepository.bindUpperMember(action.inviteCode)
            NcWeakPrompt.show(if (r.success) "绑定成功" else r.message ?: "绑定失败，请稍后重试")
        }
        is ScanDispatchAction.JoinGroup -> navController.navigate(AppRoutes.msgScannedGroupProfile(action.token))
        is ScanDispatchAction.ShowMessage -> NcWeakPrompt.show(action.message)
        // Ignore produces no navigation and no prompt.
        ScanDispatchAction.Ignore -> Unit
    }
}

/** Opens the onboarding wizard for a signed-in user who has not finished it; true when it was opened. */
internal fun maybeOpenOnboardingWizard(
    navigateToRootRoute: (String) -> Unit,
    session: State<UserSession?>,
    currentRouteState: State<String?>,
): Boolean {
    // For routes that the skip helper names, this returns false without looking at the session, so
    // the wizard is never pushed over them.
    if (shouldSkipOnboardingRecheckForRoute(currentRouteState.value)) return false
    // Opening the wizard needs a valid access token on the resolved session and the gate's
    // approval. navigateToRootRoute clears the back stack, so the wizard becomes the only entry on
    // it.
    val active = resolveOnboardingSession(session.value, AppGraph.sessionStore.currentSession())
    if (!hasValidAccessToken(active) || !OnboardingWizardGate.shouldOpenWizardForExistingSession()) return false
    navigateToRootRoute("onboarding/wizard")
    return true
}

/** After login: the wizard when it is due, else the pending page, the pending deep link or the home tab. */
internal fun navigateAfterLoginDestination(
    pendingDeepLink: String?,
    pendingRedirectRoute: MutableState<String?>,
    onConsumePendingDeepLink: () -> Unit,
    navController: NavHostController,
    suppressTransientAuthRedirects: MutableState<Boolean>,
    navigateToRootRoute: (String) -> Unit,
    session: State<UserSession?>,
    currentRouteState: State<String?>,
    scope: CoroutineScope,
    suppressCleanupWhenCustomIntake: Boolean,
) {
    // Raised before any navigation happens. It is lowered later only through the launched
    // coroutine below.
    suppressTransientAuthRedirects.value = true
    // When the gate asks for the wizard, the pending redirect and the pending deep link are both
    // left untouched.
    if (OnboardingWizardGate.shouldOpenWizardAfterLogin()) {
        navigateToRootRoute("onboarding/wizard")
    } else {
        // isFirstLogin is always passed as false here; the target is picked from the pending
        // redirect, the deep link and the member id.
        val target = resolvePostLoginNavigationTarget(
            pendingRedirectRoute = pendingRedirectRoute.value,
            pendingDeepLink = pendingDeepLink,
            isFirstLogin = false,
            memberId = session.value?.memberId,
        )
        // The deep link is consumed and the redirect cleared before navigating, so a later login
        // does not reuse them.
        if (pendingDeepLink != null) onConsumePendingDeepLink()
        pendingRedirectRoute.value = null
        navController.navigateResolvedPostLoginTarget(target)
    }
    // When suppressCleanupWhenCustomIntake is true, the flag stays raised and the caller must
    // reset it. Otherwise a coroutine launched on scope lowers it.
    if (!suppressCleanupWhenCustomIntake) {
        scope.launch { suppressTransientAuthRedirects.value = false }
    }
}

/**
 * Draws one bar item per tab, with its SVG icon loaded from the app's assets. Tapping the selected
 * tab does nothing, and tapping any other tab calls onNavigateToMainTab with that tab's route. A
 * tab whose label is null shows only its icon.
 */
@Composable
internal fun MainBottomTabBar(
    mainTabs: List<TabItem>,
    currentMainRoute: String,
    onNavigateToMainTab: (String) -> Unit,
) {
    NavigationBar(containerColor = Color.White) {
        mainTabs.forEach { tab ->
            NavigationBarItem(
                selected = tab.route == currentMainRoute,
                onClick = { if (tab.route != currentMainRoute) onNavigateToMainTab(tab.route) },
                icon = {
                    AsyncImage(
                        model = "file:///android_asset/${tab.iconAsset}",
                        contentDescription = tab.label,
                        modifier = Modifier.size(tab.iconSizeDp.dp),
                    )
                },
                label = { tab.label?.let { Text(it) } },
            )
        }
    }
}

/** The watch-play tab bar slides away while the feed hides its chrome. */
@Composable
internal fun WatchPlayMainBottomTabBarSlot(
    watchPlayMainTabBarOnScreen: Boolean,
    mainTabs: List<TabItem>,
    currentMainRoute: String,
    onNavigateToMainTab: (String) -> Unit,
) {
    // This only shows or hides the whole bar. The flag it receives is true whenever the chrome is
    // not fully hidden.
    AnimatedVisibility(visible = watchPlayMainTabBarOnScreen) {
        MainBottomTabBar(mainTabs, currentMainRoute, onNavigateToMainTab)
    }
}

/**
 * Lists every LumiDrawerDestination as a drawer item, with none marked selected. A tap launches
 * closeDrawerAndNavigate on this sheet's own scope. The when must cover each enum entry, so a new
 * destination needs a label here before it compiles.
 */
@Composable
internal fun NexusHomeDrawerSheetContent(
    lumiHeroSummaryViewModel: LumiAgentSummaryViewModel,
    navController: NavHostController,
    drawerState: DrawerState,
    onRequestScanResultDispatch: (String, String) -> Unit,
) {
    // The scope belongs to the sheet and is cancelled when the sheet leaves composition.
    val scope = rememberCoroutineScope()
    ModalDrawerSheet {
        LumiDrawerDestination.entries.forEach { destination ->
            NavigationDrawerItem(
                label = {
                    Text(
                        when (destination) {
                            LumiDrawerDestination.AgentDynamics -> "动态"
                            LumiDrawerDestination.AgentMemory -> "记忆"
                            LumiDrawerDestination.AgentSettings -> "设置"
                            LumiDrawerDestination.AgentTasks -> "任务"
                            LumiDrawerDestination.SkillIdentified -> "已识别的 Skill"
                            LumiDrawerDestination.SkillPending -> "待确认的 Skill"
                        }
                    )
                },
                selected = false,
                onClick = { scope.launch { closeDrawerAndNavigate(drawerState, destination, navController) } },
            )
        }
    }
}

/**
 * The app's navigation host: builds the host state, the drawer, the chrome (bottom bar, routes,
 * overlays) and hands pending deep links and push clicks to [dispatchScanResult].
 */
@Composable
fun AppNavHost(
    pendingDeepLink: String?,
    onDeepLinkConsumed: () -> Unit,
) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val scope = rememberCoroutineScope()
    // The current route is read from the back stack entry state, so every change to the back stack
    // recomposes the host.
    val currentBackStackEntry = navController.currentBackStackEntryAsState()
    val currentRoute = currentBackStackEntry.value?.destination?.route
    // Wraps the latest route so that lambdas built earlier, such as the tab navigator, read the
    // current route instead of the one from when they were built.
    val currentRouteState = rememberUpdatedState(currentRoute)
    // The store's session flow becomes Compose state; each new session recomposes the host and
    // re-keys the deep link effect.
    val session = AppGraph.sessionStore.sessionFlow.collectAsState()
    val teenModeEnabled = TeenModeRuntime.enabled.collectAsState()
    val pendingRedirectRoute = remember { mutableStateOf<String?>(null) }
    val suppressTransientAuthRedirects = remember { mutableStateOf(false) }
    // Consent is read from storage once, on first composition. Later changes reach the host only
    // through this state, which is passed on to the chrome content.
    val privacyConsentAccepted = remember {
        mutableStateOf(AppGraph.appStorage.getBoolean(AppStorageKeys.PRIVACY_POLICY_CONSENT_ACCEPTED) == true)
    }
    val showPrivacyConsentGate = !privacyConsentAccepted.value
    // The channel is saved by its enum name so it survives recreation. A name that matches no
    // entry falls back to Overview.
    val assistantShellChannelName = rememberSaveable { mutableStateOf(AssistantShellChannel.Overview.name) }
    val assistantShellChannel =
        AssistantShellChannel.entries.firstOrNull { it.name == assistantShellChannelName.value } ?: AssistantShellChannel.Overview
    val showGlobalAiChatSheet = remember { mutableStateOf(false) }
    val showAssistantTabBarInGlobalAiChat = remember { mutableStateOf(false) }
    val globalAiChatBottomSheetMode = remember { mutableStateOf(false) }
    val globalAiChatOriginInWindow = remember { mutableStateOf<Offset?>(null) }
    // 0 means the watch-play chrome is fully shown and 1 means fully hidden. The route scope
    // writes it through onMainChromeHideProgress.
    val watchPlayMainChromeHideFraction = remember { mutableFloatStateOf(0f) }
    val exploreVoiceDialogVisible = remember { mutableStateOf(false) }
    val appOrbSuppressedUntilUptimeMillis = remember { mutableLongStateOf(0L) }
    val firstOpenGuidePrefs = remember { context.getSharedPreferences("first_open_guide", Context.MODE_PRIVATE) }
    // A blank memberId falls back to userId. A null memberId, or no session at all, gives an empty
    // string.
    val currentMemberId = session.value?.memberId?.ifBlank { session.value?.userId }.orEmpty()
    // Recomputed on every back stack change. getBackStackEntry throws when tab/home is not on the
    // stack, and runCatching turns that into null.
    val heroTabBackStackEntry = remember(currentBackStackEntry.value) {
        runCatching { navController.getBackStackEntry("tab/home") }.getOrNull()
    }
    val globalAiChatViewModel: AiChatViewModel = viewModel(factory = AiChatViewModel.Factory(AppGraph.aiChatRepository))
    val appOrbVoiceCallViewModel: VoiceCallViewModel = viewModel(
        factory = VoiceCallViewModel.Factory(AppGraph.voiceCallRepository, AppGraph.voicePreviewPlayer, AppGraph.voiceWelcomePlayer),
    )
    val appOrbVoiceCallUiState = appOrbVoiceCallViewModel.uiState.collectAsState()
    // The permission result goes to the voice call view model, with granted and denied each sent
    // to their own handler.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) appOrbVoiceCallViewModel.onPermissionGranted() else appOrbVoiceCallViewModel.onPermissionDenied()
    }
    // Starting the embedded call only requests the microphone; the call continues in the
    // permission callback above.
    val startAppOrbEmbeddedVoiceCall: () -> Unit = { micPermission.launch(Manifest.permission.RECORD_AUDIO) }
    // popUpTo(0) with inclusive removes the whole back stack, so the given route becomes the only
    // entry.
    val navigateToRootRoute: (String) -> Unit = { route ->
        navController.navigate(route) {
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }
    // Tab switches run in a coroutine and read the route through currentRouteState rather than a
    // captured value.
    val onNavigateToMainTab: (String) -> Unit = { route ->
        scope.launch { navigateToMainTab(route, navController, session, navigateToRootRoute, currentRouteState) }
    }
    val onNavigateAfterLogin: () -> Unit = {
        scope.launch {
            navigateAfterLogin(
                pendingDeepLink, pendingRedirectRoute, onDeepLinkConsumed, navController,
                suppressTransientAuthRedirects, navigateToRootRoute, session, currentRouteState, scope,
            )
        }
    }
    // Only the trimmed bounty id and the current member id are passed on.
    val onOpenBountyByRule: (String, String?) -> Unit = { bountyId, _ ->
        scope.launch { openBountyByRule(navController, bountyId.trim(), currentMemberId) }
    }
    val onDispatchScanResult: (String, String) -> Unit = { source, raw ->
        dispatchScanResult(pendingRedirectRoute, navController, scope, session, source, raw)
    }
    // Holds the update requested through launchUpdate. While it is set, OtaDownloadAndInstall is
    // composed, and its callback clears it.
    var pendingUpdate by remember { mutableStateOf<UpdateInfo?>(null) }
    // Rebuilt on every recomposition with the current session value, member id and hide fraction;
    // its lambdas capture the host's state holders.
    val routeScope = AppNavRouteScope(
        navController = navController,
        session = session.value,
        context = context,
        coroutineScope = scope,
        voiceCallViewModel = appOrbVoiceCallViewModel,
        openBountyByRule = { bountyId, rule -> onOpenBountyByRule(bountyId, rule) },
        currentMemberIdProvider = { currentMemberId },
        navigateAfterLogin = onNavigateAfterLogin,
        navigateToLoginWithRedirect = { route ->
            pendingRedirectRoute.value = route
            navController.navigate("login") { launchSingleTop = true }
        },
        completeLoginNavigation = { onNavigateAfterLogin() },
        dispatchScanResult = onDispatchScanResult,
        openPlatformCustomerService = { _ ->
            scope.launch { AppGraph.getPlatformCustomerServiceUrl()?.let { navController.navigate(AppRoutes.onlineSupport(it)) } }
        },
        chatRouteForShareContact = ::chatRouteForShareContact,
        runSellerAccessGuard = { track, onPassed ->
            scope.launch { checkSellerAccessGuardAndNavigate(navController, track, onPassed) }
        },
        currentMemberId = currentMemberId,
        logoutToLogin = { scope.launch { logoutAndNavigateToLogin(null, pendingRedirectRoute, navController) } },
        onMainChromeHideProgress = { watchPlayMainChromeHideFraction.floatValue = it },
        watchPlayMainTabBarOnScreen = watchPlayMainChromeHideFraction.floatValue < 1f,
        mallOpenApiRetrofit = AppGraph.mallOpenApiRetrofit,
        addressJsonAdapter = remember { buildNetworkMoshi().adapter(ReceiverAddressData::class.java) },
        profileNavState = rememberProfileNavState(),
        launchUpdate = { pendingUpdate = it },
    )
    pendingUpdate?.let { OtaDownloadAndInstall(it) { pendingUpdate = null } }
    // Chosen once, on first composition. Later session changes do not move the start destination;
    // only navigation does.
    val navGraphStartDestination = remember {
        if (isLoggedInForNavigation(session.value, AppGraph.sessionStore.currentSession())) "tab/home" else "login"
    }
    val isMainTabRoute = tabRouteIndex(currentRoute) != null
    val lastMainRoute = remember { mutableStateOf("tab/home") }
    // Remembers the last tab seen, starting at tab/home, so the bar still marks that tab while a
    // non-tab route is shown.
    if (isMainTabRoute && currentRoute != null) lastMainRoute.value = currentRoute
    val isWatchPlayMainChromeRoute = currentRoute == "tab/explore"
    // The bar counts as on screen until the chrome is fully hidden. For example, a fraction of 0.6
    // keeps it and 1.0 hides it.
    val watchPlayMainTabBarOnScreen = watchPlayMainChromeHideFraction.floatValue < 1f
    // The bottom bar slot is hidden on routes that are not tabs and while the privacy gate is
    // shown.
    val showBottomBarSlot = isMainTabRoute && !showPrivacyConsentGate

    // Deep links wait for consent and a session; without a session the login flow consumes them.
    LaunchedEffect(pendingDeepLink, session.value?.accessToken, privacyConsentAccepted.value) {
        // Re-runs when the link, the access token or the consent changes. The link is consumed
        // only after it is dispatched, so a link held back by consent or login stays pending for a
        // later run.
        val link = pendingDeepLink ?: return@LaunchedEffect
        if (!privacyConsentAccepted.value) return@LaunchedEffect
        if (!isLoggedInForNavigation(session.value, AppGraph.sessionStore.currentSession())) return@LaunchedEffect
        dispatchScanResult(pendingRedirectRoute, navController, scope, session, "deeplink", link)
        onDeepLinkConsumed()
    }
    // Collects notification clicks for as long as the host is composed; the Unit key starts the
    // collection only once.
    LaunchedEffect(Unit) {
        PushManager.pendingNotificationClick.collect(
            PushNotificationClickCollector(navController, pendingRedirectRoute, scope, session),
        )
    }

    // The drawer starts closed.
    val nexusHomeDrawerState = rememberDrawerState(DrawerValue.Closed)
    val sharedLumiHeroSummaryViewModel: LumiAgentSummaryViewModel =
        viewModel(factory = LumiAgentSummaryViewModel.factory(AppGraph.agentLabRepository))
    // Gestures are enabled only while the drawer is open, so a swipe can close it but cannot open
    // it. DrawerSheetBox and AppNavHostChromeContent each return a composable that is invoked
    // right away.
    ModalNavigationDrawer(
        drawerState = nexusHomeDrawerState,
        gesturesEnabled = nexusHomeDrawerState.isOpen,
        drawerContent = {
            DrawerSheetBox(
                nexusHomeDrawerWidth = 300.dp,
                showNexusHomeDrawerSheet = nexusHomeDrawerState.targetValue == DrawerValue.Open || nexusHomeDrawerState.isOpen,
                sharedLumiHeroSummaryViewModel = sharedLumiHeroSummaryViewModel,
                navController = navController,
                nexusHomeDrawerState = nexusHomeDrawerState,
                session = session,
                pendingRedirectRoute = pendingRedirectRoute,
                scope = scope,
            )()
        },
        content = {
            AppNavHostChromeContent(
                nexusHomeDrawerState = nexusHomeDrawerState,
                currentRoute = currentRoute,
                hostContentWindowInsets = WindowInsets(0, 0, 0, 0),
                showBottomBarSlot = showBottomBarSlot,
                isWatchPlayMainChromeRoute = isWatchPlayMainChromeRoute,
                watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                visibleMainTabs = mainTabs,
                effectiveMainRoute = lastMainRoute.value,
                navigateToMainTab = onNavigateToMainTab,
                navController = navController,
                context = context,
                navGraphStartDestination = navGraphStartDestination,
                sessionState = session,
                appOrbVoiceCallUiState = appOrbVoiceCallUiState,
                routeScope = routeScope,
                assistantShellChannel = assistantShellChannel,
                assistantShellChannelName = assistantShellChannelName,
                showAssistantTabBarInGlobalAiChat = showAssistantTabBarInGlobalAiChat,
                globalAiChatBottomSheetMode = globalAiChatBottomSheetMode,
                showGlobalAiChatSheet = showGlobalAiChatSheet,
                heroSummaryMemberKey = currentMemberId,
                pendingRedirectRoute = pendingRedirectRoute,
                scope = scope,
                firstOpenGuidePrefs = firstOpenGuidePrefs,
                heroTabBackStackEntry = heroTabBackStackEntry,
                teenModeEnabled = teenModeEnabled,
                openBountyByRule = onOpenBountyByRule,
                currentMemberId = currentMemberId,
                navigateAfterLogin = onNavigateAfterLogin,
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
                suppressTransientAuthRedirects = suppressTransientAuthRedirects,
            )()
        },
    )
}
