/*
 * Registers the bounty screens on a Compose navigation graph: publish, pool, hall, my bounties,
 * detail and answer submission. Each destination builds its ViewModel through a factory wired from
 * AppGraph, plus the bounty id taken from the route where the route carries one. It then hands the
 * screen lambdas that either pop the back stack or push a route built by AppRoutes. The hall and
 * my-bounties lists lead to the detail screen, and detail leads on to submission. A successful
 * submission swaps the detail and submit entries for the pool screen.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.bounty.BountyDetailTakeScreen
import com.belleria.app.ui.bounty.BountyDetailTakeViewModel
import com.belleria.app.ui.bounty.BountyDetailTakeViewModelFactory
import com.belleria.app.ui.bounty.BountyHallScreen
import com.belleria.app.ui.bounty.BountyHallViewModel
import com.belleria.app.ui.bounty.BountyHallViewModelFactory
import com.belleria.app.ui.bounty.BountyPoolScreen
import com.belleria.app.ui.bounty.BountyPoolViewModel
import com.belleria.app.ui.bounty.BountyPoolViewModelFactory
import com.belleria.app.ui.bounty.BountyPublishScreen
import com.belleria.app.ui.bounty.BountyPublishViewModel
import com.belleria.app.ui.bounty.BountySubmitAnswerScreen
import com.belleria.app.ui.bounty.BountySubmitAnswerViewModel
import com.belleria.app.ui.bounty.BountySubmitAnswerViewModelFactory
import com.belleria.app.ui.bounty.MyBountyScreen
import com.belleria.app.ui.bounty.MyBountyViewModel
import com.belleria.app.ui.bounty.MyBountyViewModelFactory

/**
 * Reads the navigation controller, session and context from the scope once, and every destination
 * below shares them. The session is nullable, so each use of it goes through a safe call.
 */
internal fun NavGraphBuilder.registerBountyNavGraph(s: AppNavRouteScope) {
    val navController = s.navController
    val session = s.session
    val context = s.context

        // —— 悬赏 / Bounty（发布页、成员池辩论厅）——
        composable("bounty/publish") {
            // When there is no session, the factory gets an empty token instead of the destination
            // failing to build.
            val vm: BountyPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                factory = AppGraph.createBountyPublishViewModelFactory(session?.accessToken ?: ""),
            )
            // The pool callback stringifies the id with toString, because the pool route carries
            // its argument as a string.
            BountyPublishScreen(
                viewModel = vm,
                onClose = { navController.popBackStack() },
                onOpenPool = { bountyId ->
                    navController.navigate(AppRoutes.bountyPool(bountyId.toString()))
                },
                onOpenSignalDetail = { signalId ->
                    navController.navigate(AppRoutes.signalDetail(signalId))
                },
            )
        }
        // The bountyId argument is declared as a string. If it is absent, orEmpty passes an empty
        // id to the factory rather than null.
        composable(
            route = "bounty/pool/{bountyId}",
            arguments = listOf(navArgument("bountyId") { type = NavType.StringType }),
        ) { backStackEntry ->
            val bountyId = backStackEntry.arguments?.getString("bountyId").orEmpty()
            val vm: BountyPoolViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                factory = BountyPoolViewModelFactory(AppGraph.bountyApi, bountyId),
            )
            BountyPoolScreen(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onOpenProfile = { uid -> navController.navigate(AppRoutes.userProfile(uid)) },
            )
        }
        // Both the list click and the publish action push new entries, so back from either one
        // returns here.
        composable("bounty/hall") {
            val vm: BountyHallViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                factory = BountyHallViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore),
            )
            BountyHallScreen(
                viewModel = vm,
                onBack = { navController.popBackStack() },
                onBountyClick = { bountyId -> navController.navigate(AppRoutes.bountyDetail(bountyId)) },
                onPublish = { navController.navigate(AppRoutes.BOUNTY_PUBLISH) },
            )
        }
        // This list can open a bounty either at its detail screen or straight at its pool.
        composable("bounty/my") {
            val vm: MyBountyViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                factory = MyBountyViewModelFactory(AppGraph.bountyApi, AppGraph.sessionStore),
            )
            MyBountyScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
                onNavigateToDetail = { bountyId -> navController.navigate(AppRoutes.bountyDetail(bountyId)) },
                onNavigateToPool = { bountyId -> navController.navigate(AppRoutes.bountyPool(bountyId)) },
            )
        }
        // This route pattern starts with a different prefix from its siblings. The popUpTo call in
        // the submit destination names this exact pattern string, so the two must change together.
        composable(
            route = "route/bounty/detail/{bountyId}",
            arguments = listOf(navArgument("bountyId") { type = NavType.StringType }),
        ) { backStackEntry ->
            val bountyId = backStackEntry.arguments?.getString("bountyId").orEmpty()
            // This unqualified viewModel is the same imported function that the other destinations
            // call by its full name. The ViewModel is scoped to this back stack entry.
            val vm: BountyDetailTakeViewModel = viewModel(
                factory = BountyDetailTakeViewModelFactory(
                    AppGraph.bountyApi,
                    AppGraph.sessionStore,
                    bountyId,
                ),
            )
            // Prefer the member id; fall back to the user id when it is missing or blank.
            val selfId = session?.memberId?.takeIf { it.isNotBlank() } ?: session?.userId.orEmpty()
            // selfMemberId receives the member id if it is non-blank, otherwise the user id, and
            // an empty string when there is no session.
            BountyDetailTakeScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
                onNavigateToSubmit = { id -> navController.navigate(AppRoutes.bountySubmitAnswer(id)) },
                onNavigateToDetail = { id -> navController.navigate(AppRoutes.bountyPool(id)) },
                onNavigateToContactsFriends = { navController.navigate("msg/mutual_friends_picker") },
                imShareToConversation = AppGraph.imShareToConversation,
                selfMemberId = selfId,
            )
        }
        composable(
            route = "bounty/submit/{bountyId}",
            arguments = listOf(navArgument("bountyId") { type = NavType.StringType }),
        ) { backStackEntry ->
            val bountyId = backStackEntry.arguments?.getString("bountyId").orEmpty()
            val vm: BountySubmitAnswerViewModel = viewModel(
                factory = BountySubmitAnswerViewModelFactory(
                    AppGraph.bountyApi,
                    AppGraph.sessionStore,
                    bountyId,
                ),
            )
            val uploadCtx = context
            // remember is keyed on the context, so the upload lambda is rebuilt only when the
            // context changes. The lambda returns the uploaded file's URL, or null when uploadUri
            // yields null.
            val uploadImage: suspend (Uri) -> String? = remember(uploadCtx) {
                { uri ->
                    AppGraph.fileUploadRepository.uploadUri(
                        context = uploadCtx,
                        uri = uri,
                        scene = FileUploadScene.COMMON,
                    )?.fileUrl
                }
            }
            BountySubmitAnswerScreen(
                viewModel = vm,
                onNavigateBack = { navController.popBackStack() },
                onSubmitSuccess = {
                    navController.navigate(AppRoutes.bountyPool(bountyId)) {
                        // Pops up to and including the detail entry before pushing the pool. For
                        // example, a stack of hall, detail, submit becomes hall, pool, so back
                        // from the pool skips both the spent form and the detail screen.
                        popUpTo("route/bounty/detail/{bountyId}") { inclusive = true }
                    }
                },
                onUploadImage = uploadImage,
            )
        }
}
