/*
 * Registers the leader onboarding screens on the navigation graph and turns each screen's
 * callbacks into route changes. From the guide, one path carries the entered name to the ID card
 * screen, then face authentication, sign success, introduction and finally home. The guide can
 * also open contract signing, which also ends at sign success, or go straight home. Every route
 * shares the navController from the scope, and the guide's data load merges stored leader info
 * with a fresh real-name check.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.ui.AppRoutes
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.generated.mall.model.MobileLeaderInfoResp
import com.belleria.feature.auth.ui.leader.LeaderFaceAuthScreen
import com.belleria.feature.auth.ui.leader.LeaderGuideScreen
import com.belleria.feature.auth.ui.leader.LeaderIdCardScreen
import com.belleria.feature.auth.ui.leader.LeaderIntroductionScreen
import com.belleria.feature.auth.ui.leader.LeaderSignContractScreen
import com.belleria.feature.auth.ui.leader.LeaderSignSuccessScreen
import org.json.JSONObject

/**
 * Each callback calls navigate with no pop options, so every step is pushed onto the back stack.
 */
internal fun NavGraphBuilder.registerLeaderNavGraph(s: AppNavRouteScope) {
    val navController = s.navController

    composable("leader/guide") {
        // Both lookups are wrapped in runCatching, so unreadable stored JSON or a failed status
        // call yields null rather than throwing. The live verified flag takes precedence over the
        // stored one. A blank stored name falls back to the masked name: for example, an empty
        // stored name and a status carrying a masked name shows the masked name.
        LeaderGuideScreen(
            onVerifyName = { name -> navController.navigate(AppRoutes.leaderIdCard(name)) },
            onSign = { navController.navigate("leader/sign_contract") },
            onGoMall = { navController.navigate("home") },
            loadLeaderInfo = {
                // The leader info kept at sign-in gives the signing state and ID number; the real-name
                // status is asked anew, so a verification finished since sign-in shows.
                val kept = runCatching { JSONObject(AppGraph.appStorage.getString(AppStorageKeys.LEADER_INFO).orEmpty()) }.getOrNull()
                val status = runCatching { AppGraph.memberRealNameAuthApi.getMemberRealNameStatus().body()?.data }.getOrNull()
                MobileLeaderInfoResp(
                    isRealName = status?.verified ?: kept?.optBoolean("isRealName"),
                    isSign = kept?.optBoolean("isSign"),
                    name = (kept?.opt("name") as? String).orEmpty().ifBlank { status?.maskedName },
                    idCardNo = kept?.opt("idCardNo") as? String,
                )
            },
        )
    }

    // The name segment is passed through Uri.decode, and a missing argument becomes an empty name.
    composable(
        route = "leader/id_card/{name}",
        arguments = listOf(navArgument("name") { type = NavType.StringType }),
    ) { backStackEntry ->
        val name = Uri.decode(backStackEntry.arguments?.getString("name").orEmpty())
        // The upload callback returns the uploaded file URL, or an empty string when the
        // repository returns null.
        LeaderIdCardScreen(
            name = name,
            onUploadIdCard = { uri ->
                AppGraph.fileUploadRepository.uploadUri(
                    context = navController.context,
                    uri = uri,
                    scene = FileUploadScene.USER_AUTH_DOCUMENT,
                )?.fileUrl.orEmpty()
            },
            onNext = { navController.navigate("leader/face_auth") },
        )
    }

    // Face authentication and contract signing both lead to the same success screen.
    composable("leader/face_auth") {
        LeaderFaceAuthScreen(
            onAuthSuccess = { navController.navigate("leader/sign_success") },
        )
    }

    composable("leader/sign_contract") {
        LeaderSignContractScreen(
            onSign = { navController.navigate("leader/sign_success") },
        )
    }

    composable("leader/sign_success") {
        LeaderSignSuccessScreen(
            onClick = { navController.navigate("leader/introduction") },
        )
    }

    composable("leader/introduction") {
        LeaderIntroductionScreen(
            onClick = { navController.navigate("home") },
        )
    }
}
