/*
 * Holds one carousel slot's position, scale, opacity, stacking order and rotation.
 */
package com.belleria.app.ui.explore

data class ExploreCarouselSlotStyle(
    val x: Float,
    val y: Float,
    val scale: Float,
    val alpha: Float,
    val zIndex: Float,
    val rotation: Float,
)
