/*
 * Suspending wrapper that pops the current destination and ignores whether a pop happened.
 */
package com.belleria.app.ui

import androidx.navigation.NavHostController

private suspend fun navigateBack(navController: NavHostController) {
    navController.popBackStack()
}
