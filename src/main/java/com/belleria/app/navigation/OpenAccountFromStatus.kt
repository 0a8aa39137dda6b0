/*
 * Passes its arguments unchanged to navigateOpenAccountByMemberType; since that call suspends,
 * callers need a coroutine.
 */
package com.belleria.app.navigation

import androidx.navigation.NavHostController

private suspend fun openAccountFromStatus(
    navController: NavHostController,
    profileNavState: ProfileNavState,
) {
    navigateOpenAccountByMemberType(navController, profileNavState)
}
