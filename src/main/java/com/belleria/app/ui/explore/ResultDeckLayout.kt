/*
 * Holds x and y position, rotation and scale for laying out one result deck item.
 */
package com.belleria.app.ui.explore

internal data class ResultDeckLayout(
    val x: Float,
    val y: Float,
    val rotate: Float,
    val scale: Float,
)
