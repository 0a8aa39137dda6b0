/*
 * Registers the navigation destinations for posts: publishing, editing, detail, tag feeds,
 * immersive video, the user's own feed and the square page. Each destination reads its route
 * arguments and builds its view model through an AppGraph factory, using the session token and
 * member id. It then passes navigation lambdas to its screen. The publish, edit and detail pages
 * coordinate through saved-state nonce keys. After an edit, the edit page writes a timestamp into
 * the previous entry's "signal_detail_refresh_nonce", which the detail destination observes to
 * reload. After a publish, the publish page stamps "explore_feed_refresh_nonce" on the explore tab
 * entry.
 */
package com.belleria.app.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.explore.WatchPlayHostScreen
import com.belleria.app.ui.goplay.rememberGoPlayRealNameGateHandler
import com.belleria.app.ui.goplaypublish.GoPlayPublishRepository
import com.belleria.app.ui.orb.OrbPageScopeKeys
import com.belleria.app.ui.orb.orbArgumentFingerprint
import com.belleria.app.ui.signalpublish.ImmersiveVideoFeedScreen
import com.belleria.app.ui.signalpublish.ImmersiveVideoFeedViewModel
import com.belleria.app.ui.signalpublish.SignalDetailScreen
import com.belleria.app.ui.signalpublish.SignalDetailViewModel
import com.belleria.app.ui.signalpublish.SignalFeedViewModel
import com.belleria.app.ui.signalpublish.SignalPublishScreen
import com.belleria.app.ui.signalpublish.SignalPublishViewModel
import com.belleria.app.ui.signalpublish.SignalTagFeedScreen
import com.belleria.app.ui.signalpublish.SignalTagFeedViewModel
import com.belleria.app.ui.signalpublish.VisitorProfileScreen
import kotlinx.coroutines.launch

/**
 * This prefix matches the "signal/publish_edit/{signalId}" route pattern registered below, so the
 * detail page's transitions can recognise the edit page as their target or source.
 */
private const val SIGNAL_PUBLISH_EDIT_ROUTE_PREFIX = "signal/publish_edit"

/**
 * A null route gives false. Any route that starts with the prefix counts, whatever arguments
 * follow it.
 */
private fun isSignalPublishEditDestination(route: String?): Boolean =
    route?.startsWith(SIGNAL_PUBLISH_EDIT_ROUTE_PREFIX) == true

/**
 * 注册动态发布、编辑、详情、标签、短视频（沉浸式）、个人动态与广场页面的路由。
 */
fun NavGraphBuilder.registerSignalNavGraph(s: AppNavRouteScope) {
    // Both values are captured once when the graph is built, and every destination below closes
    // over them.
    val navController = s.navController
    // The session can be null, so every use below falls back, usually to an empty string or a null
    // token.
    val session = s.session

            // 发布动态：可带草稿 id、圈子预填、话题与线上活动 id。
            composable(
                route = "signal/publish?draftId={draftId}" +
                    "&managedGroupId={managedGroupId}&managedGroupName={managedGroupName}" +
                    "&topics={topics}&onlineActivityId={onlineActivityId}",
                arguments = listOf(
                    navArgument("draftId") { type = NavType.StringType; defaultValue = "" },
                    navArgument("managedGroupId") { type = NavType.StringType; defaultValue = "" },
                    navArgument("managedGroupName") { type = NavType.StringType; defaultValue = "" },
                    navArgument("topics") { type = NavType.StringType; defaultValue = "" },
                    navArgument("onlineActivityId") { type = NavType.StringType; defaultValue = "" },
                ),
                enterTransition = {
                    slideInVertically(
                        initialOffsetY = { fullHeight -> fullHeight },
                        animationSpec = tween(250, easing = FastOutSlowInEasing),
                    )
                },
                exitTransition = {
                    fadeOut(animationSpec = tween(150))
                },
                popEnterTransition = {
                    fadeIn(animationSpec = tween(150))
                },
                popExitTransition = {
                    slideOutVertically(
                        targetOffsetY = { fullHeight -> fullHeight },
                        animationSpec = tween(250, easing = FastOutSlowInEasing),
                    )
                },
            ) { backStackEntry ->
                val draftId = backStackEntry.arguments?.getString("draftId").orEmpty()
                // Each optional argument defaults to "" in its declaration, and orEmpty turns a
                // missing bundle into "" as well. Downstream code therefore only ever sees
                // strings.
                val prefillGroupId = backStackEntry.arguments?.getString("managedGroupId").orEmpty()
                val prefillGroupName = backStackEntry.arguments?.getString("managedGroupName").orEmpty()
                val topicsFromRoute = backStackEntry.arguments?.getString("topics").orEmpty()
                val onlineActivityIdFromRoute = backStackEntry.arguments?.getString("onlineActivityId").orEmpty()
                // Trimming first means a whitespace-only group id does not count as a group
                // prefill entry. That choice decides where the finish callback sends the user.
                val isManagedGroupPrefillEntry = prefillGroupId.trim().isNotEmpty()
                // The factory is only used when no view model exists yet for this back stack
                // entry. Blank topics or activity ids become null, and a missing session yields an
                // empty token.
                val signalPublishVm: SignalPublishViewModel = viewModel(
                    factory = AppGraph.createSignalPublishViewModelFactory(
                        token = session?.accessToken ?: "",
                        entryTopicsJson = topicsFromRoute.takeIf { it.isNotBlank() },
                        onlineActivityId = onlineActivityIdFromRoute.takeIf { it.isNotBlank() },
                    ),
                )
                // Keyed on all five route values, so this runs once when the entry first composes
                // and again only if any of them changes. Only the draft id and group prefill are
                // passed on.
                LaunchedEffect(draftId, prefillGroupId, prefillGroupName, topicsFromRoute, onlineActivityIdFromRoute) {
                    applySignalDraftOrPreselection(
                        draftId = draftId,
                        model = signalPublishVm,
                        managedGroupId = prefillGroupId,
                        managedGroupName = prefillGroupName,
                    )
                }
                // Remembered per navController so the screen receives a stable lambda across
                // recompositions.
                val onExitSignalPublishEdit: () -> Unit = remember(navController) { { navController.popBackStack() } }
                // The keys include the prefill flag, so a change in whether the entry came from a
                // group rebuilds the lambda and the branch taken stays current.
                val onDonePublishSignal: () -> Unit = remember(isManagedGroupPrefillEntry, navController, this) {
                    {
                        if (isManagedGroupPrefillEntry) {
                            // 从圈子预填入口进入时直接返回，不跳到探索页。
                            navController.popBackStack()
                        } else {
                            // popUpTo with the exact publish route pattern, inclusive, removes
                            // this publish entry before explore is shown. launchSingleTop avoids a
                            // second explore entry, and restoreState brings back its saved tab
                            // state.
                            navController.navigate("tab/explore") {
                                popUpTo(
                                    "signal/publish?draftId={draftId}&managedGroupId={managedGroupId}" +
                                        "&managedGroupName={managedGroupName}&topics={topics}&onlineActivityId={onlineActivityId}",
                                ) { inclusive = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                            // getBackStackEntry throws when no "tab/explore" entry is on the back
                            // stack, and runCatching swallows that. The timestamp differs on each
                            // publish, so the stored value always changes.
                            runCatching {
                                navController.getBackStackEntry("tab/explore").savedStateHandle["explore_feed_refresh_nonce"] =
                                    System.currentTimeMillis()
                            }
                        }
                    }
                }
                // The same screen serves both the new-post route and the edit route. Only the
                // callbacks wired here differ.
                SignalPublishScreen(
                    viewModel = signalPublishVm,
                    onClose = onExitSignalPublishEdit,
                    onFinishToExplore = onDonePublishSignal,
                )
            }

            // The signalId argument has no default, so this destination only matches routes that
            // carry an id. Popping away from it uses no exit animation.
            composable(
                route = "signal/publish_edit/{signalId}",
                arguments = listOf(
                    navArgument("signalId") { type = NavType.StringType },
                ),
                enterTransition = {
                    fadeIn(tween(200, easing = FastOutSlowInEasing))
                },
                popExitTransition = { ExitTransition.None },
            ) { backStackEntry ->
                val targetSignalId = backStackEntry.arguments?.getString("signalId").orEmpty()
                // A blank id becomes null for editSignalId. Topics and activity are always null
                // here because the edit route does not carry them.
                val signalPublishVm: SignalPublishViewModel = viewModel(
                    factory = AppGraph.createSignalPublishViewModelFactory(
                        token = session?.accessToken ?: "",
                        editSignalId = targetSignalId.takeIf { it.isNotBlank() },
                        entryTopicsJson = null,
                        onlineActivityId = null,
                    ),
                )
                val onExitSignalPublishEdit: () -> Unit = remember(navController) { { navController.popBackStack() } }
                // The previous entry's saved state must be written before popBackStack. After the
                // pop, previousBackStackEntry would refer to a different entry.
                val onDonePublishSignal: () -> Unit = remember(navController) {
                    {
                        // When the previous entry is the detail page, its StateFlow on this key
                        // picks up the new timestamp and triggers a reload. When there is no
                        // previous entry, the safe calls skip the write.
                        navController.previousBackStackEntry?.savedStateHandle?.set(
                            "signal_detail_refresh_nonce",
                            System.currentTimeMillis(),
                        )
                        // Popping returns to whichever entry launched the edit, normally the
                        // detail page.
                        navController.popBackStack()
                    }
                }
                SignalPublishScreen(
                    viewModel = signalPublishVm,
                    onClose = onExitSignalPublishEdit,
                    onFinishToExplore = onDonePublishSignal,
                )
            }

            // The signal id is a required path segment, and the remaining three arguments are
            // optional query parameters.
            composable(
                route = "route/signal/detail/{signalId}?browsePacked={browsePacked}&focusComment={focusComment}&pinCommentId={pinCommentId}",
                arguments = listOf(
                    navArgument("signalId") { type = NavType.StringType },
                    navArgument("browsePacked") { type = NavType.StringType; defaultValue = "" },
                    navArgument("focusComment") {
                        // With a boolean type and a default of false, a route that omits
                        // focusComment still parses and yields false.
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("pinCommentId") { type = NavType.StringType; defaultValue = "" },
                ),
                // 跳转到编辑页时不播放退出动画
                exitTransition = {
                    if (isSignalPublishEditDestination(targetState.destination.route)) {
                        // When the target is the edit page, the detail page vanishes without
                        // animating, matching the edit page's own fade-in.
                        ExitTransition.None
                    } else {
                        // Returning null lets the NavHost-level default exit transition apply.
                        null
                    }
                },
                popEnterTransition = {
                    // 从编辑页返回详情时不播放进入动画
                    if (isSignalPublishEditDestination(initialState.destination.route)) {
                        // Returning from the edit page shows the detail page instantly, matching
                        // the edit page's ExitTransition.None on pop.
                        EnterTransition.None
                    } else {
                        // Returning null defers to the NavHost default enter transition on pop.
                        null
                    }
                },
            ) { backStackEntry ->
                val signalId = backStackEntry.arguments?.getString("signalId").orEmpty()
                // The elvis fallback only matters if the bundle is null, because the declared
                // default already supplies false.
                val focusComment = backStackEntry.arguments?.getBoolean("focusComment") ?: false
                // A blank pin id becomes null, so the view model receives either a real id or
                // nothing.
                val pinCommentId = backStackEntry.arguments?.getString("pinCommentId").orEmpty().takeIf { it.isNotBlank() }
                // The session's memberId is preferred when non-blank, then userId, then "". For
                // example, memberId "" with userId "u1" gives "u1", and a null session gives "".
                val memberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId ?: ""
                // The factory captures the signal id, viewer and pin only on first creation for
                // this entry. Later recompositions reuse the same view model.
                val detailVm: SignalDetailViewModel = viewModel(
                    factory = AppGraph.createSignalDetailViewModelFactory(
                        signalId = signalId,
                        currentMemberId = memberId,
                        accessToken = session?.accessToken,
                        pinCommentId = pinCommentId,
                    ),
                )
                // The flow starts at 0L until the edit page writes a timestamp under this key, as
                // in the publish_edit destination's done callback.
                val detailRefreshNonce = backStackEntry.savedStateHandle
                    .getStateFlow("signal_detail_refresh_nonce", 0L)
                    .collectAsStateWithLifecycle()
                // The effect restarts on each new nonce value. The initial 0L skips the reload,
                // while any timestamp written by the edit page makes loadAll run again.
                LaunchedEffect(detailRefreshNonce.value) {
                    if (detailRefreshNonce.value > 0L) {
                        detailVm.loadAll()
                    }
                }
                // The key combines the route pattern with a fingerprint of the entry's arguments,
                // so two details for different signals get different keys.
                val routeKey = com.belleria.app.ui.orb.floatingIPRouteKey(
                    route = backStackEntry.destination.route.orEmpty(),
                    arguments = backStackEntry.arguments?.let { it.orbArgumentFingerprint() },
                )
                // The same nonce is also handed to the screen as onExportCardNonce, so the screen
                // sees every post-edit refresh too.
                SignalDetailScreen(
                    viewModel = detailVm,
                    orbRouteKey = routeKey,
                    focusCommentTap = focusComment,
                    onExportCardNonce = detailRefreshNonce.value,
                    onBack = remember(navController) { { navController.popBackStack() } },
                    onNavigateUserProfile = remember(navController) { { id -> navController.navigate(AppRoutes.userProfile(id)) } },
                    onOpenMutualFriendsPicker = remember(navController) {
                        { navController.navigate("msg/mutual_friends_picker") }
                    },
                    onNavigateSearchKeyword = remember(navController) {
                        { q ->
                            if (q.isNotBlank()) {
                                // Blank keywords are ignored rather than opening an empty search.
                                navController.navigate(AppRoutes.homeSearch(keyword = q))
                            }
                        }
                    },
                    onNavigateSearchHashTopic = remember(navController) {
                        { q ->
                            if (q.isNotBlank()) {
                                // Hash topics also open search with the topic as keyword.
                                navController.navigate(AppRoutes.homeSearch(keyword = q))
                            }
                        }
                    },
                    onNavigateEditPublish = remember(navController) {
                        { sigId -> navController.navigate(AppRoutes.signalPublishEdit(sigId)) }
                    },
                    onNavigateBackAfterPublishError = remember(navController) { { navController.popBackStack() } },
                    onVideoVerticalList = remember(navController) {
                        { sid -> if (sid.isNotBlank()) navController.navigate(AppRoutes.signalVideoDetail(sid)) }
                    },
                    onShareToConversation = com.belleria.app.AppGraph.imShareToConversation,
                    currentMemberId = memberId,
                    currentNickname = session?.nickName,
                    currentAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
                    onNavigateSignalTagFeed = remember(navController) {
                        { tag -> navController.navigate(AppRoutes.signalTagFeed(tag)) }
                    },
                    onOpenCircle = remember(navController) {
                        { groupId, groupName ->
                            if (groupId.isNotBlank()) {
                                // A blank group id does nothing, and a blank group name is
                                // replaced with the fallback label before navigating.
                                navController.navigate(AppRoutes.msgCircleDetail(groupId, groupName.ifBlank { "圈子" }))
                            }
                        }
                    },
                    onOpenMapWebView = remember(navController) {
                        { title, url ->
                            if (url.isNotBlank()) {
                                // A blank URL does nothing. A blank title is replaced with a
                                // fallback label.
                                navController.navigate(AppRoutes.webView(title.ifBlank { "页面" }, url))
                            }
                        }
                    },
                    onOpenGoPlayActivity = remember(navController) {
                        { goPlayId ->
                            if (goPlayId.isNotBlank()) {
                                // A blank activity id is ignored, so no detail page is opened
                                // without an id.
                                navController.navigate(AppRoutes.goPlayDetail(goPlayId))
                            }
                        }
                    },
                )
            }

        // The tag is a required path argument, and onlineActivityId is an optional query parameter
        // defaulting to "".
        composable(
            route = "route/signal/tag/{tag}?onlineActivityId={onlineActivityId}",
            arguments = listOf(
                navArgument("tag") { type = NavType.StringType },
                navArgument("onlineActivityId") {
                    type = NavType.StringType
                    defaultValue = ""
                },
            ),
        ) { backStackEntry ->
            val encodedTag = backStackEntry.arguments?.getString("tag").orEmpty()
            // Uri.decode turns percent-escapes in the argument back into characters. The decoded
            // tag is what the screen shows and the view model queries.
            val tag = android.net.Uri.decode(encodedTag)
            // The value is trimmed, and a missing value becomes "", so a whitespace-only id is
            // treated as absent below.
            val onlineActivityId = backStackEntry.arguments?.getString("onlineActivityId")
                ?.trim()
                .orEmpty()
            // Uses the same member-then-user fallback as the detail page.
            val memberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId ?: ""
            // A blank activity id reaches the factory as null.
            val tagFeedVm: SignalTagFeedViewModel = viewModel(
                factory = AppGraph.createSignalTagFeedViewModelFactory(
                    topicTag = tag,
                    memberId = memberId,
                    onlineActivityId = onlineActivityId.takeIf { it.isNotBlank() },
                ),
            )
            // For nested tag navigation, the next route carries whatever
            // onlineActivityIdForNavigation returns. The lambda is keyed on tagFeedVm, so it
            // always reads from this entry's view model.
            SignalTagFeedScreen(
                tag = tag,
                viewModel = tagFeedVm,
                onBack = remember(navController) { { navController.popBackStack() } },
                onNavigateSignalDetail = remember(navController) {
                    { sid, browseIds -> navController.navigate(AppRoutes.signalDetail(sid, browseIds)) }
                },
                onNavigateUserProfile = remember(navController) {
                    { memberId -> navController.navigate(AppRoutes.userProfile(memberId)) }
                },
                onNavigateSignalTagFeed = remember(navController, tagFeedVm) {
                    { nextTag ->
                        navController.navigate(
                            AppRoutes.signalTagFeed(
                                tag = nextTag,
                                onlineActivityId = tagFeedVm.onlineActivityIdForNavigation(),
                            ),
                        )
                    }
                },
                onShareToConversation = com.belleria.app.AppGraph.imShareToConversation,
                onOpenMutualFriendsPicker = remember(navController) {
                    { navController.navigate("msg/mutual_friends_picker") }
                },
                currentMemberId = memberId,
                currentNickname = session?.nickName,
                currentAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
            )
        }

        // Immersive video takes only the starting signal id. The feed around it is left to the
        // view model.
        composable(
            route = "route/signal/video/{signalId}",
            arguments = listOf(
                navArgument("signalId") { type = NavType.StringType },
            ),
        ) { backStackEntry ->
            val signalId = backStackEntry.arguments?.getString("signalId").orEmpty()
            // Uses the same member-then-user fallback as the detail page.
            val memberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId ?: ""
            // The token may be null here, unlike the publish factories, which receive "" when
            // there is no session.
            val videoFeedVm: ImmersiveVideoFeedViewModel = viewModel(
                factory = AppGraph.createImmersiveVideoFeedViewModelFactory(
                    signalId = signalId,
                    currentMemberId = memberId,
                    accessToken = session?.accessToken,
                ),
            )
            // The orb key is built from OrbPageScopeKeys.content on the signal id, not from the
            // route fingerprint used by the detail page.
            ImmersiveVideoFeedScreen(
                viewModel = videoFeedVm,
                onBack = remember(navController) { { navController.popBackStack() } },
                onNavigateUserProfile = remember(navController) {
                    { id -> navController.navigate(AppRoutes.userProfile(id)) }
                },
                onOpenMutualFriendsPicker = remember(navController) {
                    { navController.navigate("msg/mutual_friends_picker") }
                },
                onOpenCircle = remember(navController) {
                    { groupId, groupName ->
                        if (groupId.isNotBlank()) {
                            // A blank group id does nothing, and a blank name falls back to the
                            // default label, as on the detail page.
                            navController.navigate(AppRoutes.msgCircleDetail(groupId, groupName.ifBlank { "圈子" }))
                        }
                    }
                },
                onOpenMapWebView = remember(navController) {
                    { title, url ->
                        if (url.isNotBlank()) {
                            // A blank URL does nothing, and a blank title gets the fallback label.
                            navController.navigate(AppRoutes.webView(title.ifBlank { "页面" }, url))
                        }
                    }
                },
                onOpenGoPlayActivity = remember(navController) {
                    { goPlayId ->
                        if (goPlayId.isNotBlank()) {
                            // A blank activity id is ignored.
                            navController.navigate(AppRoutes.goPlayDetail(goPlayId))
                        }
                    }
                },
                onShareToConversation = com.belleria.app.AppGraph.imShareToConversation,
                currentMemberId = memberId,
                currentNickname = session?.nickName,
                currentAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
                orbRouteKey = OrbPageScopeKeys.content(signalId),
            )
        }

        // 个人动态 feed
        composable("profile/signal_feed") { backStackEntry ->
            val currentUserId = session?.userId ?: ""
            // The feed is built for session.userId, while currentMemberId below prefers memberId.
            // The two can differ when both are set.
            val signalFeedVm: SignalFeedViewModel = viewModel(
                factory = AppGraph.createSignalFeedViewModelFactory(memberId = currentUserId),
            )
            // The visitor profile screen is reused with the current user's own id and a fixed
            // title.
            VisitorProfileScreen(
                userId = currentUserId,
                feedVm = signalFeedVm,
                onBack = remember(navController) { { navController.popBackStack() } },
                onNavigateSignalDetail = remember(navController) {
                    { sid, browseIds -> navController.navigate(AppRoutes.signalDetail(sid, browseIds)) }
                },
                onNavigateUserProfile = remember(navController) {
                    { id -> navController.navigate(AppRoutes.userProfile(id)) }
                },
                titleText = "我的动态",
                onShareToConversation = com.belleria.app.AppGraph.imShareToConversation,
                onOpenMutualFriendsPicker = remember(navController) {
                    { navController.navigate("msg/mutual_friends_picker") }
                },
                currentMemberId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId ?: "",
                currentNickname = session?.nickName,
                currentAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
            )
        }

        // 广场页；initialTab 为空时使用 watching。
        composable(
            route = "vision/square_feed?initialTab={initialTab}",
            arguments = listOf(
                navArgument("initialTab") { type = NavType.StringType; defaultValue = "watching" },
            ),
        ) { backStackEntry ->
            val initialTabArg = backStackEntry.arguments?.getString("initialTab")
                .orEmpty()
                .ifBlank { "watching" }
            // Without remember keys, the repository is built once per composition of this entry
            // from the shared AppGraph dependencies, and it is reused across recompositions.
            val goPlayPublishRepository = remember {
                GoPlayPublishRepository(
                    api = AppGraph.goPlayApi,
                    fileUploadRepository = AppGraph.fileUploadRepository,
                    aiChatRepository = AppGraph.aiChatRepository,
                    imGroupsApi = AppGraph.imGroupsApi,
                    memberRealNameAuthApi = AppGraph.memberRealNameAuthApi,
                )
            }
            // The gate handler runs its work on the shared s.coroutineScope and navigates with the
            // same controller, using the repository above for the real-name check.
            val goPlaySquarePublishGate = rememberGoPlayRealNameGateHandler(
                scope = s.coroutineScope,
                navController = navController,
                repository = goPlayPublishRepository,
            )
            // The initial tab argument falls back to "watching" both through its declared default
            // and through ifBlank, so an explicit blank value also lands on that tab.
            WatchPlayHostScreen(
                initialRewardCentralTabArg = initialTabArg,
                onOpenDirectChat = { id, title -> navController.navigate(AppRoutes.msgChatRoom(conversationId = id, title = title)) },
                onOpenSearch = remember(navController) {
                    { q ->
                        if (q.isNullOrBlank()) {
                            // A null or blank query opens search with its default arguments.
                            navController.navigate(AppRoutes.homeSearch())
                        } else {
                            // A non-blank query opens search prefilled with that keyword.
                            navController.navigate(AppRoutes.homeSearch(keyword = q))
                        }
                    }
                },
                onSearch = remember(navController) {
                    { q ->
                        if (q.isNotBlank()) {
                            // Unlike onOpenSearch, a blank query here does nothing instead of
                            // opening default search.
                            navController.navigate(AppRoutes.homeSearch(keyword = q))
                        }
                    }
                },
                onOpenPublish = remember(navController) { { navController.navigate(AppRoutes.signalPublish()) } },
                onOpenPublishGoPlay = remember(goPlaySquarePublishGate) {
                    { goPlaySquarePublishGate.requestNavigateToGoPlayPublishWithRealNameGate() }
                },
                onNavigateGoPlayDetail = remember(navController) { { id -> navController.navigate(AppRoutes.goPlayDetail(id)) } },
                onNavigateBounty = remember(navController) { { id -> navController.navigate(AppRoutes.bountyDetail(id)) } },
                onNavigateUserProfile = remember(navController) { { id -> navController.navigate(AppRoutes.userProfile(id)) } },
                onNavigateSignalDetail = remember(navController) { { sid, browseIds -> navController.navigate(AppRoutes.signalDetail(sid, browseIds)) } },
                firstOpenGuideStep = s.firstOpenGuideStep,
                onFirstOpenGuidePrimaryClick = s.onFirstOpenGuidePrimaryClick,
                onOpenStartChatMemberPicker = remember(s, navController) {
                    { peer, nick, _ ->
                        s.coroutineScope.launch {
                            // Called inside a coroutine launched on the shared s.coroutineScope.
                            // The picker's third value is ignored, and the nickname becomes the
                            // chat title.
                            openChatFromMember(
                                memberId = peer,
                                scope = s,
                                navController = navController,
                                title = nick,
                            )
                        }
                    }
                },
                onNavigateTagFeed = remember(navController) {
                    { tag -> navController.navigate(AppRoutes.signalTagFeed(tag)) }
                },
                onOpenCircleDetail = remember(navController) {
                    { gid, gn -> navController.navigate(AppRoutes.msgCircleDetail(gid, gn.ifBlank { "圈子" })) }
                },
                onOpenCreateCircle = remember(navController) {
                    { navController.navigate("msg/create_circle") }
                },
                onNavigateLogin = remember(navController) { { navController.navigate("login") } },
                onOpenExploreCircles = remember(navController) { { navController.navigate(AppRoutes.exploreCircles()) } },
                currentMemberId = s.currentMemberId.takeIf { it.isNotBlank() },
                onMainChromeHideProgress = s.onMainChromeHideProgress,
                watchPlayMainTabBarOnScreen = s.watchPlayMainTabBarOnScreen,
                imShareToConversation = com.belleria.app.AppGraph.imShareToConversation,
                onOpenMutualFriendsPicker = remember(navController) { { navController.navigate("msg/mutual_friends_picker") } },
            )
        }
}
