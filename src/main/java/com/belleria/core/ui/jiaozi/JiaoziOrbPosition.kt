/*
 * Stores an orb position as fractions of the container's width and height.
 */
package com.belleria.core.ui.jiaozi

data class JiaoziOrbPosition(
    val xRatio: Float,
    val yRatio: Float
)
