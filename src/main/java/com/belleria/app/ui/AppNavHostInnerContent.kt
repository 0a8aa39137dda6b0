/*
 * Builds the app's root screen: a full-size Box whose background follows the current route,
 * holding the navigation graph and, drawn over it in order, the global AI chat sheet, the floating
 * orb, the privacy consent overlay and the in-app notice host. Nearly all state is hoisted. The
 * caller passes MutableState holders and callbacks, and the destinations, the sheet and the orb
 * read and write those same holders. For example, the orb sets showGlobalAiChatSheet and the
 * sheet's dismiss clears it. Slide direction between screens comes from tabRouteIndex, and an
 * effect keyed on session, route and a suppression flag runs AuthRedirectGuard after each change.
 */
package com.belleria.app.ui

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.auth.AuthLoginExitBack
import com.belleria.app.navigation.registerActivityNavGraph
import com.belleria.app.navigation.registerAgentLabNavGraph
import com.belleria.app.navigation.registerAiChatNavGraph
import com.belleria.app.navigation.registerAirTicketNavGraph
import com.belleria.app.navigation.AppNavRouteScope
import com.belleria.app.navigation.registerBargainNavGraph
import com.belleria.app.navigation.registerBountyNavGraph
import com.belleria.app.navigation.registerCommodityNavGraph
import com.belleria.app.navigation.registerGoodsNavGraph
import com.belleria.app.navigation.registerLeaderNavGraph
import com.belleria.app.navigation.registerLifeNavGraph
import com.belleria.app.navigation.registerMapNavGraph
import com.belleria.app.navigation.registerMessageCenterNavGraph
import com.belleria.app.navigation.registerMessageConversationNavGraph
import com.belleria.app.navigation.registerOnboardingNavGraph
import com.belleria.app.navigation.registerOrderNavGraph
import com.belleria.app.navigation.registerProfileAccountNavGraph
import com.belleria.app.navigation.registerProfileHomeNavGraph
import com.belleria.app.navigation.registerProfileIdentityAuthNavGraph
import com.belleria.app.navigation.registerProfileSettingsNavGraph
import com.belleria.app.navigation.registerServiceNavGraph
import com.belleria.app.navigation.registerSignalNavGraph
import com.belleria.app.navigation.registerStoreNavGraph
import com.belleria.app.ui.assistantshell.AssistantShellAnalytics
import com.belleria.app.ui.orb.AppOrbHost
import com.belleria.app.ui.explore.MapExploreScreen
import com.belleria.app.ui.orb.GlobalAiChatSheet
import com.belleria.app.voice.mapJiaoziEmbeddedVoiceCallPresentation
import com.belleria.core.common.model.UserSession
import com.belleria.core.ui.components.AssistantShellChannel
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.aiChat.AiChatViewModel
import com.belleria.feature.aiChat.VoiceCallUiState
import com.belleria.feature.aiChat.VoiceCallViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The only state remembered directly in this function is the login back-press timestamp and its
 * handler; everything else belongs to the caller. Parameters typed as MutableState are written
 * here or by the hosted destinations, sheet and orb, and the caller sees those writes on its next
 * recomposition. Plain values such as currentRoute, showBottomBarSlot and showPrivacyConsentGate
 * are snapshots for this composition only.
 */
@Composable
internal fun AppNavHostInnerContent(
    innerPadding: PaddingValues,
    currentRoute: String?,
    navController: NavHostController,
    context: Context,
    navGraphStartDestination: String,
    session: State<UserSession?>,
    appOrbVoiceCallUiState: State<VoiceCallUiState>,
    routeScope: AppNavRouteScope,
    assistantShellChannel: AssistantShellChannel,
    assistantShellChannelName: MutableState<String>,
    navigateToMainTab: (String) -> Unit,
    showAssistantTabBarInGlobalAiChat: MutableState<Boolean>,
    globalAiChatBottomSheetMode: MutableState<Boolean>,
    showGlobalAiChatSheet: MutableState<Boolean>,
    heroSummaryMemberKey: String,
    pendingRedirectRoute: MutableState<String?>,
    scope: CoroutineScope,
    firstOpenGuidePrefs: SharedPreferences,
    heroTabBackStackEntry: NavBackStackEntry?,
    teenModeEnabled: State<Boolean>,
    openBountyByRule: (String, String?) -> Unit,
    currentMemberId: String,
    watchPlayMainTabBarOnScreen: Boolean,
    navigateAfterLogin: () -> Unit,
    globalAiChatViewModel: AiChatViewModel,
    startAppOrbEmbeddedVoiceCall: () -> Unit,
    appOrbVoiceCallViewModel: VoiceCallViewModel,
    showPrivacyConsentGate: Boolean,
    showBottomBarSlot: Boolean,
    privacyConsentAccepted: MutableState<Boolean>,
    globalAiChatOriginInWindow: MutableState<Offset?>,
    watchPlayMainChromeHideFraction: MutableFloatState,
    exploreVoiceDialogVisible: MutableState<Boolean>,
    currentBackStackEntry: State<NavBackStackEntry?>,
    appOrbSuppressedUntilUptimeMillis: State<Long>,
    suppressTransientAuthRedirects: MutableState<Boolean>,
) {
    // Children of this Box draw in declaration order, each later one above the earlier ones. The
    // orb's zIndex(0f) equals the default, so it does not change that order, and the privacy
    // overlay and notice host still cover it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(hostScaffoldContainerColor(currentRoute)),
    ) {
        // On the root login screen without a session, back press asks for a second press before exiting the app.
        val interceptLoginExitBack =
            !isLoggedInForNavigation(session.value, AppGraph.sessionStore.currentSession()) &&
                (currentRoute == "login" || currentRoute == "login/before") &&
                navController.previousBackStackEntry == null
        // Keeps the previous back-press time across recompositions. The initial 0 stands for no
        // press recorded yet.
        val lastLoginBackPressUptime = remember { mutableStateOf(0L) }
        // Remembered per context so the handler object stays stable across recompositions. It
        // still sees the newest press time because it reads lastLoginBackPressUptime.value each
        // time it is invoked, rather than capturing the number once.
        val onLoginExitBack: () -> Unit = remember(context) {
            {
                // handle receives the last press time, a setter to store a new one, an action that
                // finishes the host Activity and an action that shows the weak prompt. If context
                // is not an Activity, the safe cast yields null and the finish action does
                // nothing.
                AuthLoginExitBack.handle(
                    lastLoginBackPressUptime.value,
                    { lastLoginBackPressUptime.value = it },
                    { (context as? Activity)?.finish() },
                    { NcWeakPrompt.show("再次返回退出") },
                )
            }
        }
        // Enabled only while the condition above holds. On any other screen, when a previous entry
        // exists, or once a session exists, this handler ignores back presses and other back
        // handling applies.
        BackHandler(
            enabled = interceptLoginExitBack,
            onBack = onLoginExitBack,
        )
        // The four transition lambdas share one rule. tabRouteIndex gives an index for the routes
        // it knows and null otherwise. A push to a lower index, or a pop to a higher index,
        // reverses the usual slide direction. For example, pushing from index 2 to index 0 makes
        // the new screen slide in from the left (offset -full) while the old one slides out to the
        // right (offset full). When either index is null, pushes move right-to-left and pops
        // left-to-right. Only entering screens fade; exiting screens only slide.
        NavHost(
            navController = navController,
            startDestination = navGraphStartDestination,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            enterTransition = {
                val from = tabRouteIndex(initialState.destination.route)
                val to = tabRouteIndex(targetState.destination.route)
                when {
                    // Going from tab/home to profile/home_entry is treated like a move to a lower
                    // index: the profile screen enters from the left even though this is a push.
                    // The route check comes before the index comparison, so this pair always takes
                    // this branch.
                    initialState.destination.route == "tab/home" &&
                        targetState.destination.route == "profile/home_entry" ->
                        fadeIn(routeOverlayFade) + slideInHorizontally(routeSlideSpring) { full -> -full }
                    from != null && to != null && to < from ->
                        fadeIn(routeOverlayFade) + slideInHorizontally(routeSlideSpring) { full -> -full }
                    else -> fadeIn(routeOverlayFade) + slideInHorizontally(routeSlideSpring) { full -> full }
                }
            },
            exitTransition = {
                val from = tabRouteIndex(initialState.destination.route)
                val to = tabRouteIndex(targetState.destination.route)
                when {
                    // Mirrors the enter rule. In the tab/home to profile/home_entry case the home
                    // screen leaves to the right, in step with the profile screen arriving from
                    // the left.
                    initialState.destination.route == "tab/home" &&
                        targetState.destination.route == "profile/home_entry" ->
                        slideOutHorizontally(routeSlideSpring) { full -> full }
                    from != null && to != null && to < from ->
                        slideOutHorizontally(routeSlideSpring) { full -> full }
                    else -> slideOutHorizontally(routeSlideSpring) { full -> -full }
                }
            },
            popEnterTransition = {
                val from = tabRouteIndex(initialState.destination.route)
                val to = tabRouteIndex(targetState.destination.route)
                when {
                    // Popping from profile/home_entry back to tab/home brings home in from the
                    // left. This is checked before the index comparison, so the pair always uses
                    // it whatever tabRouteIndex returns.
                    initialState.destination.route == "profile/home_entry" &&
                        targetState.destination.route == "tab/home" ->
                        fadeIn(routeOverlayFade) + slideInHorizontally(routeSlideSpring) { full -> -full }
                    from != null && to != null && to > from ->
                        fadeIn(routeOverlayFade) + slideInHorizontally(routeSlideSpring) { full -> full }
                    else -> fadeIn(routeOverlayFade) + slideInHorizontally(routeSlideSpring) { full -> -full }
                }
            },
            popExitTransition = {
                val from = tabRouteIndex(initialState.destination.route)
                val to = tabRouteIndex(targetState.destination.route)
                when {
                    // The profile screen leaves to the right on this pop. Both the push and the
                    // pop between home and profile therefore move content rightward.
                    initialState.destination.route == "profile/home_entry" &&
                        targetState.destination.route == "tab/home" ->
                        slideOutHorizontally(routeSlideSpring) { full -> full }
                    from != null && to != null && to > from ->
                        slideOutHorizontally(routeSlideSpring) { full -> -full }
                    else -> slideOutHorizontally(routeSlideSpring) { full -> full }
                }
            },
        ) {
            // The assistant tab receives the same chat-sheet, channel and origin holders that the
            // GlobalAiChatSheet call below reads. Writes made from this tab therefore show up in
            // the sheet on the next recomposition.
            composable("tab/assistant") {
                AssistantWorkRouteContent(
                    backStackEntry = it,
                    session = session,
                    navController = navController,
                    routeScope = routeScope,
                    assistantShellChannel = assistantShellChannel,
                    assistantShellChannelName = assistantShellChannelName,
                    navigateToMainTab = navigateToMainTab,
                    showAssistantTabBarInGlobalAiChat = showAssistantTabBarInGlobalAiChat,
                    globalAiChatBottomSheetMode = globalAiChatBottomSheetMode,
                    showGlobalAiChatSheet = showGlobalAiChatSheet,
                    appOrbVoiceCallUiState = appOrbVoiceCallUiState,
                    globalAiChatOriginInWindow = globalAiChatOriginInWindow,
                )
            }
            // workstationId is a required path segment, so a route without it does not match.
            // agentId is an optional query argument that falls back to an empty string when
            // omitted.
            composable(
                route = "assistant/work-chat/{workstationId}?agentId={agentId}",
                arguments = listOf(
                    navArgument("workstationId") { type = NavType.StringType },
                    navArgument("agentId") {
                        type = NavType.StringType
                        defaultValue = ""
                    },
                ),
            ) {
                // A different AssistantWorkRouteContent overload from the tab above. It takes the
                // back stack entry, whose arguments hold the parsed workstationId and agentId,
                // instead of the chat-sheet state.
                AssistantWorkRouteContent(
                    entry = it,
                    session = session,
                    assistantShellChannelName = assistantShellChannelName,
                    navController = navController,
                )
            }
            // AppNavHostTabHomeRoute is built from the shared state and then called with the
            // AnimatedContentScope (this) and the back stack entry.
            composable("tab/home") {
                AppNavHostTabHomeRoute(
                    heroSummaryMemberKey = heroSummaryMemberKey,
                    navController = navController,
                    pendingRedirectRoute = pendingRedirectRoute,
                    sessionState = session,
                    scope = scope,
                    navigateToMainTab = navigateToMainTab,
                    firstOpenGuidePrefs = firstOpenGuidePrefs,
                    appOrbVoiceCallUiState = appOrbVoiceCallUiState,
                )(this, it)
            }
            // Shows the home entry content at the full AI chat route. Unlike the tab/home route
            // above, it also passes heroTabBackStackEntry, and it is invoked with the entry only.
            composable("aichat/full") {
                TabHomeEntryContent(
                    heroTabBackStackEntry = heroTabBackStackEntry,
                    heroSummaryMemberKey = heroSummaryMemberKey,
                    navController = navController,
                    pendingRedirectRoute = pendingRedirectRoute,
                    sessionState = session,
                    scope = scope,
                    navigateToMainTab = navigateToMainTab,
                    firstOpenGuidePrefs = firstOpenGuidePrefs,
                    appOrbVoiceCallUiState = appOrbVoiceCallUiState,
                ).run { invoke(it) }
            }
            // The explore tab gets the teen-mode state, the watch-play tab bar flag and the chrome
            // hide fraction holder. Its content is drawn by calling rows with the back stack
            // entry.
            composable("tab/explore") {
                AppNavHostContent(
                    scope = scope,
                    navController = navController,
                    openBountyByRule = openBountyByRule,
                    context = context,
                    currentMemberId = currentMemberId,
                    watchPlayMainTabBarOnScreen = watchPlayMainTabBarOnScreen,
                    teenModeEnabled = teenModeEnabled,
                    watchPlayMainChromeHideFraction = watchPlayMainChromeHideFraction,
                    exploreVoiceDialogVisible = exploreVoiceDialogVisible,
                ).run { rows(it) }
            }
            // All four arguments are optional query parameters. The three strings become null when
            // absent and relaunch becomes false, so a bare goplay/publish still matches with every
            // argument at its default.
            composable(
                route = "goplay/publish?activityId={activityId}&managedGroupId={managedGroupId}&managedGroupName={managedGroupName}&relaunch={relaunch}",
                arguments = listOf(
                    navArgument("activityId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("managedGroupId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("managedGroupName") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("relaunch") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                ),
            ) {
                GoPlayPublishDestination(
                    navController = navController,
                    scope = scope,
                    hostContext = context,
                    currentMemberId = currentMemberId,
                    sessionState = session,
                )(this, it)
            }
            // activityId is a required path segment, so goplay/detail with no ID does not match
            // this destination.
            composable(
                route = "goplay/detail/{activityId}",
                arguments = listOf(navArgument("activityId") { type = NavType.StringType }),
            ) {
                AppNavHostGoPlayDetailEntry(
                    currentMemberId = currentMemberId,
                    scope = scope,
                    navController = navController,
                    context = context,
                    sessionDelegate = session,
                )(this, it)
            }
            // A path argument matches a single segment, so the url value must arrive encoded. A
            // raw slash inside it would stop the route from matching.
            composable(
                route = "goplay/insurance-confirm/webview/{url}",
                arguments = listOf(navArgument("url") { type = NavType.StringType }),
            ) {
                AppNavHostInsuranceRoute(
                    navController = navController,
                    scope = scope,
                    sessionState = session,
                    animatedContentScope = this,
                    entry = it,
                )
            }
            // A separate destination from the webview route above. It takes no route arguments and
            // gets only the scope and the controller.
            composable("goplay/insurance-confirm/resume") {
                AppNavHostInsuranceEffect(
                    scope = scope,
                    navController = navController,
                )
            }
            // qrPayload is also a single path segment, so a payload containing slashes must be
            // encoded before navigating here.
            composable(
                route = "goplay/offlineActivity/verify/{qrPayload}",
                arguments = listOf(navArgument("qrPayload") { type = NavType.StringType }),
            ) {
                GoPlayOfflineVerifyContent(
                    context = context,
                    navController = navController,
                ).invoke(this, it)
            }
            // Back pops this screen. Choosing a POI pushes the route built by AppRoutes.poiDetail
            // on top, so backing out of the detail returns here.
            composable("map/explore") {
                MapExploreScreen(
                    onBack = { navController.popBackStack() },
                    onNavigateToPoiDetail = { poiId -> navController.navigate(AppRoutes.poiDetail(poiId)) },
                )
            }
            composable("tab/goods") {
                ShoppingExploreContent(
                    navController = navController,
                    scope = scope,
                ).invoke(this, it)
            }
            // Feature graphs are added by extension functions on the graph builder, each given the
            // shared routeScope. The inline composable calls between them add destinations to the
            // same graph.
            registerLifeNavGraph(routeScope)
            registerAiChatNavGraph(routeScope)
            registerAgentLabNavGraph(routeScope)
            // Both bracelet destinations take only the controller and draw through Content with
            // the back stack entry.
            composable("tab/bracelet") { BraceletRouteContent(navController = navController).run { Content(it) } }
            composable("bracelet/charts") { BraceletChartsRouteContent(navController = navController).run { Content(it) } }
            registerBountyNavGraph(routeScope)
            registerSignalNavGraph(routeScope)
            registerMapNavGraph(routeScope)
            registerAirTicketNavGraph(routeScope)
            registerActivityNavGraph(routeScope)
            registerBargainNavGraph(routeScope)
            registerLeaderNavGraph(routeScope)
            registerMessageConversationNavGraph(routeScope)
            registerProfileHomeNavGraph(routeScope)
            registerStoreNavGraph(routeScope)
            registerProfileIdentityAuthNavGraph(routeScope)
            registerProfileSettingsNavGraph(routeScope)
            registerProfileAccountNavGraph(routeScope)
            registerServiceNavGraph(routeScope)
            registerMessageCenterNavGraph(routeScope)
            registerOnboardingNavGraph(routeScope)
            composable("lumi/notify-center") { LumiNotificationCenterRoute(navController = navController)(this, it) }
            // category and noticeType are both required path segments, so each must be present and
            // free of raw slashes.
            composable(
                route = "lumi/notify-detail/{category}/{noticeType}",
                arguments = listOf(
                    navArgument("category") { type = NavType.StringType },
                    navArgument("noticeType") { type = NavType.StringType },
                ),
            ) {
                NoticeDetailRouteContent(navController = navController)(this, it)
            }
            // login and login/before are the two routes the back-press guard at the top treats as
            // root login screens. Renaming either one means updating that check too.
            composable("login") {
                AppNavHostLoginRoute(
                    navController = navController,
                    navigateAfterLogin = navigateAfterLogin,
                    entry = it,
                )
            }
            composable("login/before") { LoginBeforeDestination(navController = navController)(this, it) }
            composable("login/guide") { GuideDestination(navController = navController)(this, it) }
            // Routes that can complete a sign-in get navigateAfterLogin. login/before and
            // login/guide above receive only the controller.
            composable("login/pwd") {
                LoginByPwdDestination(
                    navController = navController,
                    navigateAfterLogin = navigateAfterLogin,
                )(this, it)
            }
            composable("login/register") {
                AppNavHostRegisterRoute(
                    navController = navController,
                    navigateAfterLogin = navigateAfterLogin,
                    entry = it,
                )
            }
            // Both query arguments are declared nullable but default to an empty string, so an
            // omitted value reads as empty rather than null.
            composable(
                route = "login/phone?other={other}&authId={authId}",
                arguments = listOf(
                    navArgument("other") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = ""
                    },
                    navArgument("authId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = ""
                    },
                ),
            ) {
                LoginByPhoneDestination(
                    navController = navController,
                    navigateAfterLogin = navigateAfterLogin,
                )(this, it)
            }
            // All three are required path segments. Navigating here needs a phone, a tel code and
            // a bind ID, each non-empty and free of raw slashes.
            composable(
                route = "login/phone_third/{phone}/{telCode}/{bindAuthId}",
                arguments = listOf(
                    navArgument("phone") { type = NavType.StringType },
                    navArgument("telCode") { type = NavType.StringType },
                    navArgument("bindAuthId") { type = NavType.StringType },
                ),
            ) {
                AppNavHostPhoneThirdRoute(
                    navigateAfterLogin = navigateAfterLogin,
                    navController = navController,
                    entry = it,
                )
            }
            // login/uni receives only navigateAfterLogin, not the controller.
            composable("login/uni") { LoginRouteContent(navigateAfterLogin = navigateAfterLogin) }
            // columnType is parsed as an Int, so a non-numeric segment does not match. The privacy
            // overlay below opens this route with 4 and 6.
            composable(
                route = "login/rich_text/{columnType}",
                arguments = listOf(navArgument("columnType") { type = NavType.IntType }),
            ) {
                PolicyRouteContent(entry = it, navController = navController)
            }
            // Every argument has a default, so home/search alone matches. sourceType and keyword
            // become empty strings, showTabs becomes true, and resultTab and searchScene take
            // watching and watchPlay.
            composable(
                route = "home/search?sourceType={sourceType}&keyword={keyword}&showTabs={showTabs}&resultTab={resultTab}&searchScene={searchScene}",
                arguments = listOf(
                    navArgument("sourceType") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = ""
                    },
                    navArgument("keyword") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = ""
                    },
                    navArgument("showTabs") {
                        type = NavType.BoolType
                        defaultValue = true
                    },
                    navArgument("resultTab") {
                        type = NavType.StringType
                        defaultValue = "watching"
                    },
                    navArgument("searchScene") {
                        type = NavType.StringType
                        defaultValue = "watchPlay"
                    },
                ),
            ) {
                SearchDestinationContent(
                    navController = navController,
                    sessionDelegate = session,
                ).Content(this, it)
            }
            // keyword defaults to an empty string when the query parameter is omitted.
            composable(
                route = "goods/search?keyword={keyword}",
                arguments = listOf(
                    navArgument("keyword") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = ""
                    },
                ),
            ) {
                GoodsSearchRoute(navController = navController)(this, it)
            }
            composable("home") { HomeRoute(navController = navController)(this, it) }
            registerCommodityNavGraph(routeScope)
            registerGoodsNavGraph(routeScope)
            registerOrderNavGraph(routeScope)
            // title and url are each a single path segment, so both must be encoded before the
            // route string is built.
            composable(
                route = "webview/{title}/{url}",
                arguments = listOf(
                    navArgument("title") { type = NavType.StringType },
                    navArgument("url") { type = NavType.StringType },
                ),
            ) {
                AppWebViewEntryContent(
                    navController = navController,
                    scope = scope,
                    sessionState = session,
                ).run { invoke(it) }
            }
            // The same encoding rule applies to url here. This entry receives neither the scope
            // nor the session.
            composable(
                route = "online_support/{url}",
                arguments = listOf(navArgument("url") { type = NavType.StringType }),
            ) {
                OnlineSupportEntryContent(navController = navController).run { invoke(it) }
            }
        }
        // The sheet is always composed and its visibility comes from showGlobalAiChatSheet, so
        // opening it is just a write to that holder, as the orb does below. Dismissing clears both
        // visibility and the tab bar flag. The next opening then shows no channel tabs unless
        // something sets the flag again, because channel is passed only while that flag is true
        // and is null otherwise.
        GlobalAiChatSheet(
            visible = showGlobalAiChatSheet.value,
            viewModel = globalAiChatViewModel,
            onDismiss = {
                showGlobalAiChatSheet.value = false
                showAssistantTabBarInGlobalAiChat.value = false
            },
            onNavigateToVoiceCall = startAppOrbEmbeddedVoiceCall,
            presentation = mapJiaoziEmbeddedVoiceCallPresentation(appOrbVoiceCallUiState.value),
            state = appOrbVoiceCallUiState.value,
            origin = globalAiChatOriginInWindow.value,
            channel = assistantShellChannel.takeIf { showAssistantTabBarInGlobalAiChat.value },
            onChannelChanged = { next ->
                AssistantShellAnalytics.trackElementClick(
                    pageName = assistantShellChannel.title,
                    url = when (assistantShellChannel) {
                        // This when has no else branch, so it must cover every
                        // AssistantShellChannel value. It maps the current channel, not the next
                        // one, to its page URL, because the new name is written only after
                        // tracking. For example, switching from Work to Life logs the work URL
                        // with elementName life and contentId tab_life, and then stores Life.
                        AssistantShellChannel.Overview -> "android://page/assistant/overview"
                        AssistantShellChannel.Work -> "android://page/assistant/work"
                        AssistantShellChannel.Life -> "android://page/assistant/life"
                    },
                    elementName = next.name.lowercase(),
                    contentId = "tab_${next.name.lowercase()}",
                )
                assistantShellChannelName.value = next.name
            },
            bottomSheetMode = globalAiChatBottomSheetMode.value,
        )
        // Read once here so the orb gets the back stack entry current at this composition.
        val floatingOrbBackEntry = currentBackStackEntry.value
        // The orb shows only when all of these hold: a session exists, the chat sheet is closed,
        // consent is accepted, the gate is not shown, the route is outside onboarding and the
        // assistant screens, and the suppression deadline is not after now. The work-chat route is
        // compared with its full pattern string as declared above, so changing that declaration
        // breaks this exclusion. A deadline of 0, or any past time, means no suppression, and the
        // clock is read only when this content recomposes.
        val showFloatingOrbGlobal =
            session.value != null &&
                !showGlobalAiChatSheet.value &&
                privacyConsentAccepted.value &&
                !showPrivacyConsentGate &&
                currentRoute != "onboarding/wizard" &&
                currentRoute != "onboarding/workstation" &&
                currentRoute != "tab/assistant" &&
                currentRoute != "assistant/work-chat/{workstationId}?agentId={agentId}" &&
                appOrbSuppressedUntilUptimeMillis.value <= SystemClock.elapsedRealtime()
        // Opening chat from the orb clears the origin, hides the channel tabs and selects
        // bottom-sheet mode before making the sheet visible, so the sheet opens with no origin
        // offset or channel tabs. When the bottom bar slot is shown, the orb's area is lifted by
        // 96.dp. A tap toggles recording and a long press ends the call on
        // appOrbVoiceCallViewModel.
        if (showFloatingOrbGlobal) AppOrbHost(
            entry = floatingOrbBackEntry,
            sceneResolveEnabled = true,
            onOpenAiChat = {
                globalAiChatOriginInWindow.value = null
                showAssistantTabBarInGlobalAiChat.value = false
                globalAiChatBottomSheetMode.value = true
                showGlobalAiChatSheet.value = true
            },
            modifier = Modifier
                .fillMaxSize()
                .zIndex(0f)
                .padding(bottom = if (showBottomBarSlot) 96.dp else 0.dp),
            presentation = mapJiaoziEmbeddedVoiceCallPresentation(appOrbVoiceCallUiState.value),
            onVoiceCallStartRequested = startAppOrbEmbeddedVoiceCall,
            onOrbCallTap = { appOrbVoiceCallViewModel.toggleRecording() },
            onOrbLongPress = { appOrbVoiceCallViewModel.endCall() },
            onFloatingIPBubbleClick = { item ->
                navigateNoticePayload(
                    navController = navController,
                    noticeTypeRaw = item.noticeTypeRaw,
                    bizPayload = item.bizPayload,
                    scope = scope,
                )
            },
        )
        // Restarts whenever the session, the route or the suppression flag changes. Each restart
        // cancels any earlier run still in progress.
        LaunchedEffect(
            session.value,
            currentRoute,
            suppressTransientAuthRedirects.value,
        ) {
            // The guard receives the holders themselves, so it reads the live session and can
            // write pendingRedirectRoute and the suppression flag. A write to that flag changes a
            // key above and restarts this effect.
            AuthRedirectGuard(
                currentRoute = currentRoute,
                pendingRedirectRoute = pendingRedirectRoute,
                navController = navController,
                suppressTransientAuthRedirects = suppressTransientAuthRedirects,
                session = session,
            )()
        }
        // Drawn after the sheet and the orb so it covers them while the gate is shown. The orb is
        // already hidden by the showPrivacyConsentGate check, but the nav host underneath stays
        // composed.
        if (showPrivacyConsentGate) {
            PrivacyConsentOverlay(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                onAgree = {
                    scope.launch {
                        // Runs in a coroutine on the caller's scope because the click callback is
                        // not a coroutine itself. Acceptance reaches the UI through
                        // privacyConsentAccepted, which also gates the orb above.
                        AcceptPrivacyConsent(
                            context = context,
                            privacyConsentAccepted = privacyConsentAccepted,
                        )()
                    }
                },
                onDisagree = { finishAppForPrivacyDisagree(context) },
                onOpenUserAgreement = { navController.navigate(AppRoutes.loginRichText(4)) },
                onOpenPrivacyPolicy = { navController.navigate(AppRoutes.loginRichText(6)) },
            )
        }
        // Declared last, so notices draw above every other layer, including the privacy overlay.
        InAppNoticeHost(
            navController = navController,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
