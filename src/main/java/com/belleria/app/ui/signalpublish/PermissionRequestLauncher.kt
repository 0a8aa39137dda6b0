/*
 * Wraps an activity-result launcher into a suspend action that launches a request for the given
 * permission string.
 */
package com.belleria.app.ui.signalpublish

import androidx.activity.compose.ManagedActivityResultLauncher

private fun PermissionRequestLauncher(
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    permission: String,
): suspend () -> Unit = {
    launcher.launch(permission)
}
