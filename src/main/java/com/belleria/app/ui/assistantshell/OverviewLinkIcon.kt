/*
 * Draws the filled link icon in white at the overview primary-button icon size, so it matches the
 * check icon. Its null content description marks it as decorative, leaving the label to the
 * enclosing button.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun OverviewLinkIcon() {
    Icon(
        imageVector = Icons.Filled.Link,
        contentDescription = null,
        modifier = Modifier.size(AssistantShellOverviewDesignTokens.primaryButtonIcon),
        tint = Color.White,
    )
}
