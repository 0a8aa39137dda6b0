package com.belleria.app.ui

import com.belleria.app.AppGraph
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
 * Seller entries (publishing goods, store income) need a signed-in member: without a session the
 * login page opens, otherwise [onPassed] runs.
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
    onPassed()
}
