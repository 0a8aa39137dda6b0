/*
 * Top bar for the insurance confirmation screen, whose back action discards any pending
 * confirmation session before popping the back stack.
 */
package com.belleria.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.core.ui.components.NcTopBar

@Composable
internal fun InsuranceConfirmTopBar(navController: NavHostController) {
    NcTopBar(
        title = "投保确认",
        onBack = {
            if (AppGraph.goPlayInsuranceConfirmSession.peekPending() != null) {
                AppGraph.goPlayInsuranceConfirmSession.clear()
            }
            navController.popBackStack()
        },
        containerColor = Color.White,
        contentColor = Color.Black,
    )
}
