/*
 * Chooses the location button label: the open-settings text when shouldOpenLocationSettings is
 * true, otherwise the grant-permission text.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.LocationPermissionButtonText(shouldOpenLocationSettings: Boolean) {
    Text(if (shouldOpenLocationSettings) "去开启" else "去授权")
}
