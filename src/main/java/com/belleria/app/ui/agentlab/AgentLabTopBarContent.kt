/*
 * Renders the top bar for the current page, passing its display name, the page and whether a
 * drawer is in use. The menu action opens the drawer asynchronously in scope.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AgentLabTopBarContent(
    private val useNavigationDrawer: Boolean,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onClose: () -> Unit,
    private val pageState: MutableState<AgentLabPage>,
) {
    @Composable
    operator fun invoke() {
        // Reading pageState.value here makes the bar, title included, recompose when the page
        // changes.
        val s = displayName(pageState.value)
        val page = pageState.value
        AgentLabTopBar(
            s,
            page,
            useNavigationDrawer,
            { scope.launch { drawerState.open() } },
            onClose,
        )
    }
}
