/*
 * Value record of a deck card's height, x offset, rotation and alpha.
 */
package com.belleria.app.ui.explore

data class ExploreAiSocialDeckMetricsSnapshot(
    val heightDp: Float,
    val offsetXDp: Float,
    val rotationZ: Float,
    val alpha: Float,
)
