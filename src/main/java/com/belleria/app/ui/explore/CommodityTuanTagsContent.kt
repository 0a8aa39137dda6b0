/*
 * Lays out one chip per dish-line tag in the flow row, in list order.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

@Composable
internal fun FlowRowScope.CommodityTuanTagsContent(line: CommodityTuanDishLineUi) {
    for (tag in line.tags) {
        CommodityTuanMealTagChip(tag)
    }
}
