/*
 * Shows the login screen for a navigation route and runs navigateAfterLogin when that screen's
 * onClick fires.
 */
package com.belleria.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

import com.belleria.feature.auth.ui.login.UniLoginScreen

@Composable
internal fun AnimatedContentScope.LoginRouteContent(navigateAfterLogin: () -> Unit) {
                    UniLoginScreen(onClick = navigateAfterLogin)
}
