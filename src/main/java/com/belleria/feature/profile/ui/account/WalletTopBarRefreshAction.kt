/*
 * Draws a 40 dp top-bar refresh button that shows an icon when idle and a small spinner while
 * refreshing. The caller owns the refreshing flag: this code only reads it and calls onRefresh on
 * tap.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * color tints both the spinner and the icon, so the two states look the same on the bar.
 */
@Composable
fun WalletTopBarRefreshAction(
    refreshing: Boolean,
    color: Color,
    onRefresh: () -> Unit,
) {
    // The Box carries the button role and the fixed description, so the icon below passes null and
    // is not announced twice. Clicks are disabled while refreshing, so repeated taps cannot start
    // overlapping refreshes.
    Box(
        modifier = Modifier
            .size(40.dp)
            .semantics(mergeDescendants = false) {
                contentDescription = "刷新"
                role = Role.Button
            }
            .clickable(
                enabled = !refreshing,
                onClick = onRefresh,
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (refreshing) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = color,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                modifier = Modifier.size(22.dp),
                imageVector = Icons.Outlined.Refresh,
                contentDescription = null,
                tint = color,
            )
        }
    }
}
