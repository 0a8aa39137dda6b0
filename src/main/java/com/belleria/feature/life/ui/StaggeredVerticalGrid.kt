package com.belleria.feature.life.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * 瀑布流：按可用宽度与 [maxColumnWidth] 计算列数，每个子项放入当前最矮的一列。
 */
@Composable
fun StaggeredVerticalGrid(
    maxColumnWidth: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Layout(content = content, modifier = modifier) { measurables, constraints ->
        val columns = (constraints.maxWidth / maxColumnWidth.roundToPx()).coerceAtLeast(1)
        val columnWidth = constraints.maxWidth / columns
        val itemConstraints = Constraints.fixedWidth(columnWidth)
        val columnHeights = IntArray(columns)
        val placeables = measurables.map { measurable ->
            val column = columnHeights.indices.minBy { columnHeights[it] }
            val placeable = measurable.measure(itemConstraints)
            val y = columnHeights[column]
            columnHeights[column] += placeable.height
            Triple(placeable, column, y)
        }
        val height = (columnHeights.maxOrNull() ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(constraints.maxWidth, height) {
            placeables.forEach { (placeable, column, y) -> placeable.place(column * columnWidth, y) }
        }
    }
}
