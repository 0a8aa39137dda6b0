/*
 * Builds the third-step phone login destination: decodes the phone, dial code and bind auth id
 * from navigation arguments, gets an AuthViewModel over the shared auth repository, and shows the
 * phone screen, which pops back on back or runs navigateAfterLogin on success.
 */
package com.belleria.app.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.feature.auth.AuthViewModel
import com.belleria.feature.auth.AuthViewModelFactory
import com.belleria.feature.auth.ui.login.PhoneThirdScreen

@Composable
internal fun AnimatedContentScope.AppNavHostPhoneThirdRoute(
    navController: NavHostController,
    navigateAfterLogin: () -> Unit,
    entry: NavBackStackEntry,
) {
    // A missing argument becomes an empty string before decoding, so phone and telCode are never
    // null.
    val phone = Uri.decode(entry.arguments?.getString("phone").orEmpty())
    val telCode = Uri.decode(entry.arguments?.getString("telCode").orEmpty())
    // A blank value or "-" means there is no auth id to bind.
    val bindAuthId = Uri.decode(entry.arguments?.getString("bindAuthId").orEmpty())
        .takeIf { it.isNotBlank() && it != "-" }
    val f =
        AuthViewModelFactory(AppGraph.authRepository)
    val vm: AuthViewModel = viewModel(factory = f)
    // The decoded bind auth id is handed over as the WeChat open id.
    PhoneThirdScreen(
        viewModel = vm,
        phoneNumber = phone,
        telCode = telCode,
        wechatOpenId = bindAuthId,
        onLoginSuccess = navigateAfterLogin,
        onBack = { navController.popBackStack() },
    )
}
