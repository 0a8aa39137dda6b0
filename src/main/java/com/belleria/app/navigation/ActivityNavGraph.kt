/*
 * Registers the navigation destinations for the activity pages and for the explore circle list,
 * shopping category goods and POI detail pages, all on the navController taken from the passed
 * scope. Each destination reads its route arguments, tidies them, and passes them to its screen.
 * The screen's callbacks either pop the back stack or navigate to routes that are written as
 * literals or built by AppRoutes. Bounty participation goes back to the scope through
 * openBountyByRule.
 */
package com.belleria.app.navigation

import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.explore.PoiDetailScreen
import com.belleria.app.ui.explore.ShoppingCategoryGoodsScreen
import com.belleria.app.ui.explore.circle.ExploreCircleListScreen
import com.belleria.feature.activity.ActivityViewModel
import com.belleria.feature.activity.ui.inviteUser.InviteRulesScreen
import com.belleria.feature.activity.ui.inviteUser.InviteUserScreen
import com.belleria.feature.activity.ui.memberGift.MemberGiftScreen
import com.belleria.feature.activity.ui.redEnvelope.ActivityRedEnvelopeScreen

/**
 * 活动相关页面（[ActivityRedEnvelopeScreen]、[MemberGiftScreen]、[InviteUserScreen]、[InviteRulesScreen]），
 * 以及探索圈子列表、购物分类商品和 POI 详情的路由注册。
 */
internal fun NavGraphBuilder.registerActivityNavGraph(s: AppNavRouteScope) {
    val nav = s.navController

    composable("activity/red_envelope") {
        ActivityRedEnvelopeScreen(onBack = { nav.popBackStack() })
    }
    composable("activity/member_gift") {
        MemberGiftScreen(onBack = { nav.popBackStack() })
    }
    composable("activity/invite_user") {
        // The ViewModel is scoped to this back stack entry. It is built once through a factory
        // that injects AppGraph.activityRepository, and it stays alive across recompositions while
        // the invite page is on the stack.
        val vm: ActivityViewModel = viewModel(
            factory = ActivityViewModel.Factory(AppGraph.activityRepository)
        )
        InviteUserScreen(
            model = vm,
            onBack = { nav.popBackStack() },
            onRules = { nav.navigate("activity/invite_rules") }
        )
    }
    composable("activity/invite_rules") {
        InviteRulesScreen(onBack = { nav.popBackStack() })
    }

    // The tag has a default of "", so the plain route "explore/circles" also matches.
    composable(
        route = "explore/circles?tag={tag}",
        arguments = listOf(navArgument("tag") { type = NavType.StringType; defaultValue = "" })
    ) { entry ->
        val tagArg = entry.arguments?.getString("tag")?.trim()?.takeIf { it.isNotEmpty() }
        // The tag is trimmed, and an empty result becomes null, so " food " passes "food" and "  "
        // passes null. A blank circle title is replaced with "圈子", and a blank event id triggers
        // no navigation.
        ExploreCircleListScreen(
            initialCategoryTag = tagArg,
            onBack = { nav.popBackStack() },
            onCircleClick = { gid, title ->
                nav.navigate(AppRoutes.msgCircleDetail(gid, title.ifBlank { "圈子" }))
            },
            onEventClick = { eventId ->
                eventId.trim().takeIf { it.isNotEmpty() }?.let { nav.navigate(AppRoutes.goPlayDetail(it)) }
            },
            onPublishActivity = { nav.navigate(AppRoutes.goPlayPublish()) },
            onCreateCircle = { nav.navigate("msg/create_circle") },
            isTabRoot = false
        )
    }

    composable(
        route = "explore/shopping/category/{categoryName}?backendCategoryIds={backendCategoryIds}",
        arguments = listOf(
            navArgument("categoryName") { type = NavType.StringType },
            navArgument("backendCategoryIds") { type = NavType.StringType; defaultValue = "" }
        )
    ) { entry ->
        val categoryName = entry.arguments?.getString("categoryName") ?: ""
        // When the query is absent, this falls back to the default "".
        val idsCsv = entry.arguments?.getString("backendCategoryIds") ?: ""
        // Entries that are not numbers are dropped. For example, "12, x,,7" gives [12, 7], and ""
        // splits to [""], which gives an empty list.
        val ids = idsCsv.split(",").mapNotNull { it.trim().toLongOrNull() }
        ShoppingCategoryGoodsScreen(
            categoryName = categoryName,
            backendCategoryIds = ids,
            onBack = { nav.popBackStack() },
            onNavigateToGoodsDetail = { id -> nav.navigate(AppRoutes.goodsDetail(id)) }
        )
    }

    // poiId is a required path segment. A null argument bundle still falls back to "".
    composable(
        route = "poi/detail/{poiId}",
        arguments = listOf(navArgument("poiId") { type = NavType.StringType })
    ) { entry ->
        val poiId = entry.arguments?.getString("poiId") ?: ""
        // Signal details navigate directly, while bounty participation is handed to the scope so
        // it can apply its own rule for the bounty type.
        PoiDetailScreen(
            poiId = poiId,
            onBack = { nav.popBackStack() },
            onNavigateToSignal = { sid, list, flag ->
                nav.navigate(AppRoutes.signalDetail(sid, list, flag))
            },
            onParticipateBounty = { bid, bountyType ->
                s.openBountyByRule(bid, bountyType)
            }
        )
    }
}
