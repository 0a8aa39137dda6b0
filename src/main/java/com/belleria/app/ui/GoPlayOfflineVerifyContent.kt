/*
 * Builds the navigation destination that verifies an offline activity QR code. It reads the
 * URL-encoded payload argument from the back stack entry, decodes it, and gets a view model scoped
 * to that payload. A coroutine tied to the view model collects its events and shows the toast
 * ones. The screen receives the decoded payload, the view model and a back action that pops the
 * stack.
 */
package com.belleria.app.ui

import com.belleria.feature.lumi.ui.GoPlayEvent
import android.widget.Toast
import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.feature.lumi.ui.GoPlayOfflineActivityVerifyScreen
import com.belleria.feature.lumi.ui.GoPlayViewModel

internal class GoPlayOfflineVerifyContent(
    private val context: Context,
    private val navController: NavHostController
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing bundle or argument falls back to an empty payload instead of null, so decoding
        // and the view model key below still run.
        val encoded = backStackEntry.arguments?.getString("qrPayload").orEmpty()
        // The route carries the payload percent-encoded, so it is decoded here; for example
        // "a%20b" becomes "a b".
        val qrPayload = Uri.decode(encoded)
        // Keyed by the payload so each scanned code gets its own view model
        val goPlayVm: GoPlayViewModel = viewModel(
            key = "goplay_offline_verify_${qrPayload.hashCode()}",
            factory = GoPlayViewModel.Factory(
                AppGraph.goPlayApi,
                AppGraph.senseNetProfileApi,
                AppGraph.orderApiService
            )
        )
        // Keyed on the view model, so collection restarts only when a different instance is
        // returned. Leaving composition cancels the coroutine, which is the only way the collect
        // below ends.
        LaunchedEffect(goPlayVm) {
            goPlayOfflineVerify(goPlayVm, context, navController)
        }
        GoPlayOfflineActivityVerifyScreen(
            qrPayload = qrPayload,
            viewModel = goPlayVm,
            onNavigateBack = { navController.popBackStack() }
        )
    }
}

/** Shows the view model's verify messages as toasts while the verify dialog is open. */
private suspend fun goPlayOfflineVerify(goPlayVm: GoPlayViewModel, context: Context, navController: NavHostController) {
    // Suspends for as long as the coroutine lives; events other than Toast are ignored.
    goPlayVm.events.collect { event ->
        if (event is GoPlayEvent.Toast) Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
    }
}
