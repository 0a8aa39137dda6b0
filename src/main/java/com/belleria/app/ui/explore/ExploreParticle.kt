/*
 * Position and velocity are var and change in place, while size, opacity, color and cluster stay
 * fixed.
 */
package com.belleria.app.ui.explore

import androidx.compose.ui.graphics.Color

internal data class ExploreParticle(
    var x: Float,
    var y: Float,
    var vx: Float,
    var vy: Float,
    val size: Float,
    val alpha: Float,
    val color: Color,
    val cluster: Int,
)
