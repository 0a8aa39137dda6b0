package com.belleria.app.ui

import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcWeakPrompt
import androidx.navigation.NavHostController

/**
 * Forwards every argument unchanged; checkSellerAccessGuardAndNavigate decides whether onPassed
 * runs.
 */
private suspend fun guardSellerAccessAndNavigate(
    navController: NavHostController,
    trackGoodsPublishTypeSelect: Boolean,
    onPassed: () -> Unit
) {
    checkSellerAccessGuardAndNavigate(
        navController = navController,
        trackGoodsPublishTypeSelect = trackGoodsPublishTypeSelect,
        onPassed = onPassed
    )
}

/**
 * Seller entries (publishing goods, store income) need a signed-in member with an open seller
 * account: without a session the login page opens; an account not yet open leads to the step still
 * missing (identity auth, then opening the account), one in review or refused to its status page;
 * otherwise [onPassed] runs.
 */
internal suspend fun checkSellerAccessGuardAndNavigate(
    navController: NavHostController,
    trackGoodsPublishTypeSelect: Boolean,
    onPassed: () -> Unit,
) {
    if (!hasValidAccessToken(AppGraph.sessionStore.currentSession())) {
        navController.navigate("login") { launchSingleTop = true }
        return
    }
    val openStatus = runCatching { AppGraph.profileApi.getSellerAccountOpenStatus() }.getOrNull()
    if (openStatus == null || !openStatus.isSuccess) {
        NcWeakPrompt.show(openStatus?.message ?: openStatus?.msg ?: "获取开户状态失败，请稍后重试")
        return
    }
    when (openStatus.data?.get("status")?.toString()) {
        "SUCCESS" -> onPassed()
        "REVIEWING" -> navController.navigate(AppRoutes.STORE_SELLER_ACCOUNT_REVIEWING)
        "FAILED" -> navController.navigate(AppRoutes.storeSellerAccountFailed(openStatus.data?.get("remark")?.toString()))
        else -> {
            // Identity status 3 means identity auth has passed.
            val identityAuthStatus = runCatching { AppGraph.identityAuthOcrRepository.getDisplayIdentityAuthStatus() }.getOrNull()
            navController.navigate(
                if (identityAuthStatus == 3) AppRoutes.STORE_SELLER_ACCOUNT_GUIDE else AppRoutes.STORE_SELLER_IDENTITY_AUTH_GUIDE
            )
        }
    }
}
