package com.belleria.app.navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.feature.profile.ProfileEngagementHubTab
import com.belleria.feature.profile.ProfileEngagementHubViewModel
import com.belleria.feature.profile.ProfileEngagementHubViewModelFactory
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.ui.engagement.MyEngagementSignalsViewModel
import com.belleria.feature.profile.ui.engagement.MyFavoriteSignalsScreen
import com.belleria.feature.profile.ui.engagement.MyLikedSignalsScreen
import com.belleria.feature.profile.ui.engagement.ProfileEngagementHubScreen
import com.belleria.feature.profile.ui.mycomments.MyCommentsScreen
import com.belleria.feature.profile.ui.mycomments.MyCommentsViewModel

// Registers the engagement hub and the my-favorite, my-liked and my-comments destinations
// on the navigation graph, and wires their view models and navigation callbacks.
private fun NavGraphBuilder.registerMyEngagementSignalScreens(
    s: AppNavRouteScope,
    profileRepository: ProfileRepository,
) {
    val navController = s.navController
    // The session is read once, when these destinations are registered, not on each composition.
    // Later session changes reach the lambdas below only if the graph is rebuilt.
    val session = s.session
    // The ids of the list being browsed are forwarded as the detail feed. The author challenge is
    // never opened from these screens.
    val openSignalDetail: (String, List<String>) -> Unit =
        { signalId, browseIds ->
            navController.navigate(AppRoutes.signalDetail(signalId, browseIds, false))
        }
    // A blank commentId becomes null, so the detail screen opens without pinning a comment. No
    // feed list is passed, so the detail screen gets no neighbouring signal ids.
    val openSignalDetailWithPin: (String, String) -> Unit = { signalId, commentId ->
        navController.navigate(
            AppRoutes.signalDetail(
                signalId = signalId,
                feedSignalIds = emptyList(),
                openAuthorChallenge = false,
                pinCommentId = commentId.ifBlank { null },
            ),
        )
    }

    composable(
        route = "profile/engagement_hub/{initialTab}",
        arguments = listOf(
            navArgument("initialTab") {
                type = NavType.StringType
                defaultValue = "likes"
            },
        ),
    ) { entry ->
        val tabRaw = entry.arguments?.getString("initialTab").orEmpty()
        // Only "liked" or "liked_by_me", in any case, open the liked-by-me tab. Anything else,
        // including the default "likes", a blank value or an unknown value, falls back to likes
        // received.
        val lastTab = when (tabRaw.lowercase()) {
            "liked",
            "liked_by_me",
            -> ProfileEngagementHubTab.LIKED_BY_ME
            else -> ProfileEngagementHubTab.LIKES_RECEIVED
        }
        // The view model is scoped to this back stack entry, so the factory and its selectedTab
        // apply only when the view model is first created. On recomposition or return to this
        // entry, the existing view model keeps whichever tab it last held.
        val hubVm: ProfileEngagementHubViewModel = viewModel(
            factory = ProfileEngagementHubViewModelFactory(
                repository = profileRepository,
                selectedTab = lastTab,
            ),
        )
        val hubState by hubVm.uiState.collectAsStateWithLifecycle()
        // A null or blank memberId falls back to userId. With no session at all, this gives an
        // empty string.
        val memberId = session?.memberId?.takeIf { it.isNotBlank() }
            ?: session?.userId.orEmpty()
        val palette = SignalFeedPalette.light
        ProfileEngagementHubScreen(
            state = hubState,
            currentMemberId = memberId,
            onTabSelected = remember(hubVm) { hubVm::selectTab },
            onBack = remember(navController) { { navController.popBackStack() } },
            onRetry = remember(hubVm) { hubVm::retry },
            onPrevPage = remember(hubVm) { hubVm::goPrevPage },
            onNextPage = remember(hubVm) { hubVm::goNextPage },
            onOpenSignal = openSignalDetail,
            onOpenUserProfile = remember(navController) {
                { memberId ->
                    if (memberId.isNotBlank()) {
                        // Blank member ids are ignored, so tapping an author with no id does
                        // nothing.
                        navController.navigate(AppRoutes.userProfile(memberId))
                    }
                }
            },
            surfaceAppearance = { content -> palette.engagementPageContent(content) },
            trackAppPageView = remember {
                { p, rawUrl, duration ->
                    SensorsAnalyticsManager.trackPageViewV2(
                        pageName = p,
                        rawUrl = rawUrl,
                        productLine = "signal_list",
                        refPage = p,
                        appInScreenDurationMs = duration,
                        resultForClick = "我的",
                        lastLinkName = "android://page/profile",
                    )
                }
            },
        )
    }

    composable("profile/my_favorite_signals") {
        // The liked screen uses the same view model class. The two do not share an instance
        // because each destination has its own back stack entry. The page loader passed here
        // decides which list is fetched.
        val favVm: MyEngagementSignalsViewModel = viewModel(
            factory = MyEngagementSignalsViewModel.Factory(
                profileRepository,
                remember(profileRepository) {
                    { page, pageSize -> profileRepository.loadFavoriteSignalBrowsePage(page, pageSize) }
                },
            ),
        )
        // The page-view tracker captures only constants, so remember needs no keys.
        MyFavoriteSignalsScreen(
            viewModel = favVm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenSignal = openSignalDetail,
            trackAppPageView = remember {
                { p, rawUrl, duration ->
                    SensorsAnalyticsManager.trackPageViewV2(
                        pageName = p,
                        rawUrl = rawUrl,
                        productLine = "signal_list",
                        refPage = p,
                        appInScreenDurationMs = duration,
                        resultForClick = "我的",
                        lastLinkName = "android://page/profile",
                    )
                }
            },
        )
    }

    composable("profile/my_liked_signals") {
        val likedVm: MyEngagementSignalsViewModel = viewModel(
            factory = MyEngagementSignalsViewModel.Factory(
                profileRepository,
                remember(profileRepository) {
                    { page, pageSize -> profileRepository.loadLikedSignalBrowsePage(page, pageSize) }
                },
            ),
        )
        MyLikedSignalsScreen(
            viewModel = likedVm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenSignal = openSignalDetail,
            trackAppPageView = remember {
                { p, rawUrl, duration ->
                    SensorsAnalyticsManager.trackPageViewV2(
                        pageName = p,
                        rawUrl = rawUrl,
                        productLine = "signal_list",
                        refPage = p,
                        appInScreenDurationMs = duration,
                        resultForClick = "我的",
                        lastLinkName = "android://page/profile",
                    )
                }
            },
        )
    }

    composable("profile/my_comments") {
        val favCmtVm: MyCommentsViewModel = viewModel(
            factory = MyCommentsViewModel.Factory(profileRepository),
        )
        // This screen reports under "comment_list", unlike the signal list screens, which report
        // under "signal_list".
        MyCommentsScreen(
            viewModel = favCmtVm,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenSignalAtComment = remember(openSignalDetailWithPin) {
                { sigId, cmtId -> openSignalDetailWithPin(sigId, cmtId) }
            },
            trackAppPageView = remember {
                { p, rawUrl, duration ->
                    SensorsAnalyticsManager.trackPageViewV2(
                        pageName = p,
                        rawUrl = rawUrl,
                        productLine = "comment_list",
                        refPage = p,
                        appInScreenDurationMs = duration,
                        resultForClick = "我的",
                        lastLinkName = "android://page/profile",
                    )
                }
            },
        )
    }
}
