/*
 * Shows the seller account failure screen with the remark argument from the back-stack entry,
 * after URI decoding. Back pops the entry. Retry launches the suspending open-account navigation
 * in the given scope, because the click callback cannot suspend.
 */
package com.belleria.app.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.feature.order.ui.store.SellerAccountFailedScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun AnimatedContentScope.SellerAccountFailedRoute(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    scope: CoroutineScope,
    profileNavState: ProfileNavState,
) {
    // An absent remark argument becomes an empty string.
    val remark = Uri.decode(backStackEntry.arguments?.getString("remark").orEmpty())
    SellerAccountFailedScreen(
        remark = remark,
        onBack = { navController.popBackStack() },
        onRetry = {
            scope.launch {
                navigateOpenAccountByMemberType(navController, profileNavState)
            }
        },
    )
}
