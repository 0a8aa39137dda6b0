/*
 * Fills the available space with a centered icon, title and description, for screens that have
 * nothing to list.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/** 图标 + 标题 + 说明的居中空状态。 */
@Composable
fun NcEmptyState(
    icon: ImageVector,
    title: String,
    description: String,
    modifier: Modifier = Modifier,
) {
    // spacedBy with CenterVertically keeps 8dp between the three children and centers the group as
    // a whole in the height left after the 24dp padding.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is decorative, so it has no content description; the title carries the meaning.
        Icon(icon, contentDescription = null, tint = NcColors.TextMuted, modifier = Modifier.size(56.dp))
        Text(title, style = NcTypography.title, color = NcColors.TextPrimary)
        // Center alignment matters only when the description wraps onto more than one line.
        Text(description, style = NcTypography.body, color = NcColors.TextSecondary, textAlign = TextAlign.Center)
    }
}
