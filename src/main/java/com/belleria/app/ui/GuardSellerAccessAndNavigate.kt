package com.belleria.app.ui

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
