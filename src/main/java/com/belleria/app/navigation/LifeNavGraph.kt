/*
 * Registers the life feature's destinations on a navigation graph and connects each screen's
 * callbacks to the nav controller taken from the scope. The tab screen gets its view model from a
 * factory over the app graph's repository. The home, share and idea screens only pop the back
 * stack. The detail destination reads its id from the route and takes the current user from the
 * session.
 */
package com.belleria.app.navigation

import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.feature.life.LifeViewModel
import com.belleria.feature.life.ui.LifeScreen
import com.belleria.feature.life.ui.detail.LifeDetailScreen
import com.belleria.feature.life.ui.hp.LifeHpScreen
import com.belleria.feature.life.ui.idea.LifeIdeaScreen
import com.belleria.feature.life.ui.share.LifeShareScreen

fun NavGraphBuilder.registerLifeNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    val session = s.session

    composable("tab/life") {
        // The view model belongs to this destination's back stack entry, so the factory runs only
        // when no instance exists yet.
        val lifeViewModel: LifeViewModel = viewModel(
            factory = LifeViewModel.Factory(AppGraph.lifeRepository),
        )
        LifeScreen(
            model = lifeViewModel,
            onNavigateToDetail = { contentId -> navController.navigate(AppRoutes.lifeDetail(contentId)) },
            onNavigateToUserHome = { navController.navigate("life/hp") },
            onNavigateToShare = { navController.navigate("life/share") },
            onNavigateToLogin = { navController.navigate("login") },
        )
    }

    composable("life/hp") {
        LifeHpScreen(
            onBack = { navController.popBackStack() },
            onOpenDetail = { contentId -> navController.navigate(AppRoutes.lifeDetail(contentId)) },
        )
    }

    composable("life/share") {
        LifeShareScreen(
            onBack = { navController.popBackStack() },
        )
    }

    composable(
        route = "route/life/detail/{contentId}",
        arguments = listOf(navArgument("contentId") { type = NavType.StringType }),
    ) { entry ->
        val contentId = entry.arguments?.getString("contentId").orEmpty()
        LifeDetailScreen(
            contentId = contentId,
            title = "",
            onBack = { navController.popBackStack() },
            onGoodsClick = { navController.navigate(AppRoutes.goodsDetail(it)) },
            onOpenMutualFriendsPicker = { navController.navigate("msg/mutual_friends_picker") },
            imGraph = AppGraph.imShareToConversation,
            currentUserId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId ?: "",
            currentDisplayName = session?.nickName,
            currentAvatarUrl = session?.avatar?.takeIf { it.isNotBlank() },
        )
    }

    composable("life/idea") {
        LifeIdeaScreen(
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
