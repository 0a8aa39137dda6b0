/*
 * Registers three goods destinations on the navigation graph: a goods detail page, its evaluation
 * list and a category browser. The detail destination reads its route arguments and builds its
 * view model from AppGraph repositories. It holds a page-view analytics session that is reported
 * when the destination leaves composition, plus an audio-ducking lease for fullscreen video. Its
 * callbacks stage order or cart drafts in AppGraph sessions and then navigate, or send the user to
 * login with a redirect back to the target route.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.analytics.MallPageForegroundRegistry
import com.belleria.app.analytics.SensorsAnalyticsManager
import com.belleria.app.repo.AiVoiceMediaPlaybackLease
import com.belleria.app.repo.AiVoiceOutputPauseSource
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.order.buildGoodsOrderDraft
import com.belleria.core.analytics.MallContentObject
import com.belleria.core.analytics.MallPageViewSession
import com.belleria.core.analytics.mallContentObjectsJson
import com.belleria.feature.goods.GoodsAddressRepository
import com.belleria.feature.goods.GoodsDetailViewModel
import com.belleria.feature.goods.GoodsDetailViewModelFactory
import com.belleria.feature.goods.GoodsEvaluateViewModel
import com.belleria.feature.goods.GoodsEvaluateViewModelFactory
import com.belleria.feature.goods.ui.category.GoodsCategoryScreen
import com.belleria.feature.goods.ui.detail.GoodsDetailScreen
import com.belleria.feature.goods.ui.evaluate.GoodsEvaluateScreen
import kotlinx.coroutines.launch

/**
 * The scope supplies the nav controller, session, coroutine scope, current member id provider and
 * login redirect helper. userSession is read once here, when the graph is built, so the login
 * checks in the bargain and address callbacks test that captured value.
 */
internal fun NavGraphBuilder.registerGoodsNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    val userSession = s.session
    val coroutineScope = s.coroutineScope

    // Only goodsId is a path segment. The four query arguments are nullable and default to an
    // empty string, so a link like goods/42 still matches with them omitted.
    composable(
            route =
                    "goods/{goodsId}?skuId={skuId}&activityType={activityType}&fromMemberId={fromMemberId}&fromContentId={fromContentId}",
            arguments = listOf(
                navArgument("goodsId") { type = NavType.StringType },
                navArgument("skuId") { type = NavType.StringType; nullable = true; defaultValue = "" },
                navArgument("activityType") { type = NavType.StringType; nullable = true; defaultValue = "" },
                navArgument("fromMemberId") { type = NavType.StringType; nullable = true; defaultValue = "" },
                navArgument("fromContentId") { type = NavType.StringType; nullable = true; defaultValue = "" },
            )
    ) { entry ->
        val goodsId = entry.arguments?.getString("goodsId").orEmpty()
        // Blank values become null, so both an omitted argument and an explicit skuId= reach the
        // factory as null rather than as an empty id.
        val skuId = entry.arguments?.getString("skuId")?.takeIf { it.isNotBlank() }
        val activityType = entry.arguments?.getString("activityType")?.takeIf { it.isNotBlank() }
        val fromMemberId = entry.arguments?.getString("fromMemberId")?.takeIf { it.isNotBlank() }
        val fromContentId = entry.arguments?.getString("fromContentId")?.takeIf { it.isNotBlank() }
        // The view model is scoped to this back stack entry, so the factory and the arguments
        // captured in it only matter when the entry first creates the model; recompositions reuse
        // the existing instance.
        val vm: GoodsDetailViewModel =
                viewModel(
                        factory =
                                GoodsDetailViewModelFactory(
                                        goodsId = goodsId,
                                        initialSkuId = skuId,
                                        activityType = activityType,
                                        fromMemberId = fromMemberId,
                                        fromContentId = fromContentId,
                                        repository = AppGraph.goodsRepository,
                                        addressRepository =
                                                object : GoodsAddressRepository {
                                                    // Adapts the app-wide address repository to the
                                                    // goods feature's own interface by delegating the
                                                    // single suspend call.
                                                    override suspend fun getAddressList() =
                                                            AppGraph.addressRepository
                                                                    .getAddressList()
                                                },
                                        bargainRepository = AppGraph.bargainRepository
                                )
                )
        // Seeding the flow with the stored session means the first frame already shows the right
        // login state. The page counts as logged in whenever the latest session is non-null.
        val isLoggedIn =
                AppGraph.sessionFlow.collectAsStateWithLifecycle(
                        AppGraph.sessionStore.currentSession()
                ).value != null
        // remember keeps one analytics session for the whole time this entry is composed, so
        // touches recorded across recompositions accumulate in it.
        val analyticsSession = remember { MallPageViewSession() }
        // The lease is tied to the fullscreen video. The screen updates it while playback changes,
        // and it is released both when the video is disposed and when this destination is
        // disposed.
        val aiVoiceFullscreenVideoLease =
                remember {
                    AiVoiceMediaPlaybackLease(
                        duckingCenter = AppGraph.aiVoiceDuckingCenter,
                        owner = "goods-fullscreen-video",
                        source = AiVoiceOutputPauseSource.AppMedia("goods-fullscreen-video")
                    )
                }
        // Keyed on vm, this runs once per view model. It subscribes to app foreground changes so
        // the session can track time in the foreground, and it starts timing at the current
        // wall-clock time.
        DisposableEffect(vm) {
            val unregisterForeground =
                    MallPageForegroundRegistry.register { isForeground, foregroundTime ->
                        analyticsSession.onAppForegroundChanged(isForeground, foregroundTime)
                    }
            analyticsSession.start(System.currentTimeMillis(), appInForeground = true)
            // Teardown releases the lease, drops the foreground subscription, and then reports the
            // page view.
            onDispose {
                aiVoiceFullscreenVideoLease.release()
                unregisterForeground()
                // The report is skipped if the session never reached the started state.
                if (analyticsSession.isStarted) {
                    val durationMs = analyticsSession.finishDurationMs(System.currentTimeMillis())
                    // The content object uses the UI state as it is at dispose time, so a page
                    // left before its item loaded reports an empty content list.
                    val state = vm.uiState.value
                    val goodsItem = state.item
                    // The category falls back in order: a non-blank customer category name,
                    // otherwise a non-blank categoryFullId, otherwise an empty string. For
                    // example, a blank name with categoryFullId "3-17" reports "3-17".
                    val goodsContent = goodsItem?.id?.takeIf { it.isNotBlank() }?.let {
                        listOf(
                            MallContentObject(
                                contentType = "goods",
                                contentId = it,
                                contentName = goodsItem.name,
                                contentCategory = goodsItem.customerCategoryName?.takeIf { value ->
                                    value.isNotBlank()
                                } ?: goodsItem.categoryFullId?.takeIf { value -> value.isNotBlank() }.orEmpty()
                            )
                        )
                    }.orEmpty()
                    // Sends the measured duration, the touch count and the goods content JSON
                    // under the detail page path.
                    SensorsAnalyticsManager.trackPageViewMall(
                        url = "pages/goods/GoodsDetailPage",
                        eventDurationMs = durationMs,
                        touchTimes = analyticsSession.touchCount(),
                        contentObjectsJson = mallContentObjectsJson(goodsContent),
                        contentType = "goods"
                    )
                }
            }
        }
        // The member id is read on every composition, so the screen receives whatever the provider
        // returns at that moment.
        val memberId = s.currentMemberIdProvider()
        GoodsDetailScreen(
                vm = vm,
                isLoggedIn = isLoggedIn,
                currentMemberId = memberId,
                onBack = { navController.popBackStack() },
                onNavigateCart = { navController.navigate("order/cart") },
                onNavigateLogin = { navController.navigate("login") },
                onNavigateEvaluate = { gid -> navController.navigate(AppRoutes.goodsEvaluate(gid)) },
                onNavigateGoodsDetail = { itemGoodsId ->
                    navController.navigate(AppRoutes.goodsDetail(itemGoodsId))
                },
                onNavigateOrderConfirm = {
                        orderGoodsId,
                        orderSkuId,
                        orderNumber,
                        orderActivityType,
                        orderFromMemberId,
                        orderFromContentId,
                        orderSource ->
                    SensorsAnalyticsManager.trackPageTransitionMall(
                        step = "detail",
                        pageName = "goods_detail",
                        contentId = orderGoodsId
                    )
                    val current = vm.uiState.value
                    val orderDraft = buildGoodsOrderDraft(current, orderNumber)
                    if (orderDraft != null) {
                        // A draft is stored only when one can be built from the current state and
                        // quantity. Navigation to order confirm happens either way, carrying the
                        // ids and quantity in the route.
                        AppGraph.orderCheckoutSession.setDraft(orderDraft)
                    }
                    navController.navigate(
                        AppRoutes.orderConfirm(
                            goodsId = orderGoodsId,
                            skuId = orderSkuId,
                            quantity = orderNumber,
                            activityType = orderActivityType,
                            fromMemberId = orderFromMemberId,
                            fromContentId = orderFromContentId
                        )
                    )
                },
                onNavigateBargain = { gid, sku, activityType, sessionId ->
                    val route =
                        AppRoutes.bargainDetail(
                            productId = gid,
                            skuId = sku,
                            activityId = activityType,
                            sessionId = sessionId
                        )
                    if (userSession == null) {
                        // With no captured session, the user goes to login, and the bargain route
                        // is kept as the redirect target.
                        s.navigateToLoginWithRedirect(route)
                    } else {
                        // This runs in the scope's coroutine scope, so the refresh and the
                        // navigation happen asynchronously after the tap.
                        coroutineScope.launch {
                            // Refresh user info (failures ignored), then re-check the session before navigating.
                            runCatching { AppGraph.profileRepository.getUserInfo() }
                            // The live session store is checked again after the refresh. If the
                            // refresh left no session, the user is redirected to login instead of
                            // opening the bargain page.
                            if (AppGraph.sessionStore.currentSession() == null) {
                                s.navigateToLoginWithRedirect(route)
                            } else {
                                navController.navigate(route)
                            }
                        }
                    }
                },
                onNavigateBargainConfirm = { sessionId ->
                    // The confirmation takes a pending bargain's name and image before the session's own. The row has
                    // no selection of its own to store, so an earlier bargain's is cleared and the session's goods show.
                    AppGraph.orderCheckoutSession.setPendingBargain(null)
                    navController.navigate(AppRoutes.orderBargainConfirm(sessionId))
                },
                onNavigateOnlineSupport = { requestGoodsId ->
                    navController.navigate(AppRoutes.onlineSupport(requestGoodsId))
                },
                onNavigateAddressList = {
                    if (userSession == null) {
                        // The address list needs a session. Without one, login is opened with the
                        // address list as its redirect.
                        s.navigateToLoginWithRedirect("profile/address_list")
                    } else {
                        navController.navigate("profile/address_list")
                    }
                },
                onAddToCart = { addSkuId, quantity ->
                        val current = vm.uiState.value
                        val draft = buildGoodsOrderDraft(current, quantity)
                        if (draft != null) {
                            // The cart entry is built from the current UI state and the chosen
                            // quantity and upserted, so adding the same goods again updates the
                            // existing local entry rather than adding a second one.
                            AppGraph.localCartSession.upsertDraft(draft)
                        }
                },
                onPageTouch = { tag ->
                        analyticsSession.recordTouch(tag)
                },
                onFullscreenVideoStateChanged = { playing ->
                    aiVoiceFullscreenVideoLease.updatePlaying(playing)
                },
                onFullscreenVideoDisposed = {
                    aiVoiceFullscreenVideoLease.release()
                }
        )
    }

    // The evaluation list for one goods id. A missing argument becomes an empty id passed to the
    // factory.
    composable(
            route = "goods/evaluate/{goodsId}",
            arguments = listOf(navArgument("goodsId") { type = NavType.StringType })
    ) { entry ->
        val gid = entry.arguments?.getString("goodsId").orEmpty()
        // As with the detail page, the view model is scoped to this back stack entry and created
        // once per entry.
        val vm: GoodsEvaluateViewModel =
                viewModel(
                        factory =
                                GoodsEvaluateViewModelFactory(
                                        goodsId = gid,
                                        repository = AppGraph.goodsRepository
                                )
                )
        GoodsEvaluateScreen(vm = vm, onBack = { navController.popBackStack() })
    }

    // The category browser has no arguments; selecting goods opens the detail route built by
    // AppRoutes.
    composable("goods/category") {
        GoodsCategoryScreen(onGoodsClick = { goodsId ->
            navController.navigate(AppRoutes.goodsDetail(goodsId))
        })
    }

}
