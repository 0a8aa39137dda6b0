/*
 * Groups a deck layer's dp offsets, z-axis rotation and opacity, visible only within this file.
 */
package com.belleria.app.ui.explore

private data class ExploreDeckLayerPreset(
    val offsetXDp: Float,
    val offsetYDp: Float,
    val rotationZ: Float,
    val alpha: Float,
)
