/*
 * Splits a list into two columns by giving each item to the column with the smaller running sum of
 * estimated heights, then draws both columns side by side in a top-aligned row.
 * splitNcMasonryColumns does the split; NcMasonryTwoColumn calls it inside remember and renders
 * each resulting list through itemContent.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** Greedy estimated-height balancing for the two-column masonry layout (shorter column receives the next item, ties go left). */
public fun <T> splitNcMasonryColumns(
    items: List<T>,
    estimatedHeight: (T) -> Float,
): NcMasonryColumnSplit<T> {
    // An empty items list yields two empty columns.
    val left = ArrayList<T>()
    val right = ArrayList<T>()
    var hLeft = 0f
    var hRight = 0f
    for (item in items) {
        val h = estimatedHeight(item)
        // Ties go left: heights 3, 2, 1 give left [3] and right [2, 1], since 0 <= 0, then 3 > 0,
        // then 3 > 2.
        if (hLeft <= hRight) {
            left.add(item)
            hLeft += h
        } else {
            right.add(item)
            hRight += h
        }
    }
    return NcMasonryColumnSplit(left, right)
}

/**
 * Two columns of width [columnWidth] with greedy balancing via [estimatedHeight].
 *
 * The column assignment is remembered for a given [items] list and [columnWidth].
 */
@Composable
public fun <T> NcMasonryTwoColumn(
    items: List<T>,
    columnWidth: Dp,
    horizontalSpacing: Dp,
    verticalSpacing: Dp,
    estimatedHeight: (T) -> Float,
    modifier: Modifier = Modifier,
    itemContent: @Composable (T) -> Unit,
) {
    // Only items and columnWidth are keys, so a new estimatedHeight lambda alone keeps the earlier
    // split.
    val split = remember(items, columnWidth) {
        splitNcMasonryColumns(items, estimatedHeight)
    }
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier.width(columnWidth),
            verticalArrangement = Arrangement.spacedBy(verticalSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each column keeps its items in their original relative order.
            split.left.forEach { itemContent(it) }
        }
        Column(
            modifier = Modifier.width(columnWidth),
            verticalArrangement = Arrangement.spacedBy(verticalSpacing),
            horizontalAlignment = Alignment.Start,
        ) {
            split.right.forEach { itemContent(it) }
        }
    }
}
