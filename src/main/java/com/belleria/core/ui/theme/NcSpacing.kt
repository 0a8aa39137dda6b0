/*
 * Spacing scale of 4.dp to 48.dp, plus a 15.dp card padding outside that scale.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.unit.dp

object NcSpacing {
    val tn = 4.dp
    val xs = 8.dp
    val sm = 12.dp
    val base = 16.dp
    val md = 24.dp
    val lg = 32.dp
    val xl = 48.dp
    /** Card padding token */
    val cardPadding = 15.dp
}
