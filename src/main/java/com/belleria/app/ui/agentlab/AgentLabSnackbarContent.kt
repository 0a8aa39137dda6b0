/*
 * Shows a SnackbarHost bound to the given host state, so snackbars sent through that state appear
 * here.
 */
package com.belleria.app.ui.agentlab

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class AgentLabSnackbarContent(
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    operator fun invoke() {
        SnackbarHost(snackbarHostState)
    }
}
