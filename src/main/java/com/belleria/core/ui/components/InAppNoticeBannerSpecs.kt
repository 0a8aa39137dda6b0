/*
 * Fixed dp dimensions for the in-app notice banner card, its padding and its icon areas.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.unit.dp

object InAppNoticeBannerSpecs {
    val cornerRadius = 16.dp
    val horizontalMargin = 12.dp
    val verticalMargin = 8.dp
    val contentPaddingH = 14.dp
    val contentPaddingV = 12.dp
    val iconContainerSize = 40.dp
    val iconContainerRadius = 12.dp
    /**
     * A 22dp icon centred in the 40dp container leaves 9dp on each side.
     */
    val iconSize = 22.dp
    val iconTextGap = 12.dp
    val chevronSize = 20.dp
}
