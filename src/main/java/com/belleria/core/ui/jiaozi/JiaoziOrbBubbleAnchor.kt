/*
 * Bundles an orb edge, a bubble placement, Dp size caps and a tail-at-end flag.
 */
package com.belleria.core.ui.jiaozi

import androidx.compose.ui.unit.Dp

data class JiaoziOrbBubbleAnchor(
    val edge: JiaoziOrbEdge,
    val placement: JiaoziOrbBubblePlacement,
    val maxWidth: Dp,
    val maxHeight: Dp,
    val tailOnEnd: Boolean
)
