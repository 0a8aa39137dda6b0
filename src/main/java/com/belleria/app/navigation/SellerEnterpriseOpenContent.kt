/*
 * Hosts the seller enterprise-open screen on the draft kept in profileNavState. It wires the back,
 * submit, license upload and branch search callbacks to navigation and the upload and loading
 * helpers.
 */
package com.belleria.app.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.feature.order.ui.store.SellerAccountEnterpriseOpenScreen

@Composable
internal fun AnimatedContentScope.SellerEnterpriseOpenContent(
    profileNavState: ProfileNavState,
    navController: NavHostController,
    context: Context,
    @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry,
) {
    SellerAccountEnterpriseOpenScreen(
        draftState = profileNavState.sellerOpenAccountDraftState,
        onBack = {
            navController.popBackStack()
        },
        onSubmit = { nextDraft ->
            profileNavState.sellerOpenAccountDraftState = nextDraft
            navController.navigate("store/seller/account_security_setup")
        },
        onUploadLicense = { uri -> uploadUriForFileUrl(context, uri) },
        onSearchBranches = ::loadBranchOptionsAlt,
    )
}
