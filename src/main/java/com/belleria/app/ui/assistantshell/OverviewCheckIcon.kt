/*
 * Draws the filled check icon in white at the overview primary-button icon size. Its content
 * description is null, so accessibility services treat it as decorative and the enclosing button
 * must supply the spoken label.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun OverviewCheckIcon() {
    Icon(
        imageVector = Icons.Filled.Check,
        contentDescription = null,
        modifier = Modifier.size(AssistantShellOverviewDesignTokens.primaryButtonIcon),
        tint = Color.White,
    )
}
