/*
 * Wraps content in MaterialTheme with a light color scheme built from NcColors, so Material
 * components pick up these colors.
 */
package com.belleria.core.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun NcTheme(content: @Composable () -> Unit) {
    // Only the listed roles are set; other color roles keep their lightColorScheme defaults, and
    // typography and shapes stay at Material defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = NcColors.primary,
            onPrimary = NcColors.white,
            primaryContainer = NcColors.primaryLight,
            onPrimaryContainer = NcColors.textPrimary,
            background = NcColors.pageBg,
            onBackground = NcColors.textPrimary,
            surface = NcColors.white,
            onSurface = NcColors.textPrimary,
            error = NcColors.error,
            onError = NcColors.white,
        ),
        content = content,
    )
}
