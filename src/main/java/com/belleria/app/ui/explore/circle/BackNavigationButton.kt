/*
 * Draws an icon button that runs onBack when clicked.
 */
package com.belleria.app.ui.explore.circle

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackNavigationButton(
    private val onBack: (() -> Unit)?
) {
    @Composable
    fun Content() {
        // A null onBack draws nothing, so no navigation icon appears.
        onBack?.let { action ->
            IconButton(onClick = action) {
                BackIcon()
            }
        }
    }
}
