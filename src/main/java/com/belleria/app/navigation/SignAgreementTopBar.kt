/*
 * Draws a top bar with a fixed title whose back action pops one entry off the back stack.
 */
package com.belleria.app.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.belleria.core.ui.components.NcTopBar

@Composable
private fun SignAgreementTopBar(navController: NavHostController) {
    NcTopBar("协议签署", { navController.popBackStack() })
}
