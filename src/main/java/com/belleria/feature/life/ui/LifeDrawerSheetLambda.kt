/*
 * Renders the drawer as a white ModalDrawerSheet fixed at 300 dp wide, with LifeDrawerContent
 * inside it. The three navigation callbacks are handed to that content unchanged. The close
 * callback launches drawerState.close() in the captured scope, because close suspends while the
 * drawer animates and a plain click handler cannot call it.
 */
package com.belleria.feature.life.ui

import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LifeDrawerSheetLambda(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onNavigateToUserHome: () -> Unit,
    private val onNavigateToShare: () -> Unit,
    private val onNavigateToLogin: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ModalDrawerSheet(
            modifier = Modifier.width(300.dp),
            drawerContainerColor = Color.White
        ) {
            // Only onClose touches drawerState here; the navigation callbacks are passed through
            // without closing the drawer.
            LifeDrawerContent(
                onClose = { scope.launch { drawerState.close() } },
                onNavigateToUserHome = onNavigateToUserHome,
                onNavigateToShare = onNavigateToShare,
                onNavigateToLogin = onNavigateToLogin
            )
        }
    }
}
