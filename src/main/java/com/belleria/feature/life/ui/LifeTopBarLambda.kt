/*
 * Shows LifeTopBar with a menu click that opens the drawer; open() suspends, so it is launched in
 * the captured coroutine scope instead of being called from the click.
 */
package com.belleria.feature.life.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LifeTopBarLambda(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) {
    @Composable
    operator fun invoke() {
        LifeTopBar(onMenuClick = { scope.launch { drawerState.open() } })
    }
}
