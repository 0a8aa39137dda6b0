/*
 * Composable side effect that resumes the pending insurance confirm-and-pay flow, using the
 * caller's scope and nav controller.
 */
package com.belleria.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.belleria.app.navigation.resumeGoPlayInsuranceConfirmPay
import kotlinx.coroutines.CoroutineScope

/** 进入投保页后恢复支付。 */
@Composable
internal fun AppNavHostInsuranceEffect(
    navController: NavHostController,
    scope: CoroutineScope,
) {
    // Keyed on Unit, so the effect runs when it first enters composition and is not restarted by
    // recompositions.
    LaunchedEffect(Unit) {
        resumeGoPlayInsuranceConfirmPay(scope, navController)
    }
}
