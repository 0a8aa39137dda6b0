/*
 * Fixed sizes for card media: single cell, grid gap, corners and column cap.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.dp

object WatchingFeedMediaSpecs {
    val SingleCellSize = 220.dp
    val GridGap = 2.dp
    val GridMaxColumns = 3
    val CellCornerRadius = 8.dp
}
