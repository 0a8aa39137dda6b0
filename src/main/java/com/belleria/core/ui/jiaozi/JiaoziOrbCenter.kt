/*
 * Pairs an x/y center with the left or right edge it belongs to.
 */
package com.belleria.core.ui.jiaozi

data class JiaoziOrbCenter(
    val x: Float,
    val y: Float,
    val edge: JiaoziOrbEdge
)
