/*
 * Turns a saved fractional position into a snapped resting center, clamps free drag positions, and
 * places the expanded anchor. Every method keeps y in one vertical band, from safeTopInset plus
 * margin plus half the orb down to avoidBottom plus margin plus half the orb above the container
 * bottom. A resting x sits exactly on a container edge, while drag and expanded x stay fully
 * inside by margin plus half the orb.
 */
package com.belleria.core.ui.jiaozi

/** Pure layout math for draggable resting orb and expanded anchor. */
object JiaoziOrbLayoutResolver {
    /**
     * Scales the saved ratios to container coordinates and then snaps them. For example, xRatio
     * 0.9 on width 400 gives 360, which is past the midpoint of 200, so the result is the Right
     * edge with x = 400.
     */
    fun initialRestingCenter(
        position: JiaoziOrbPosition,
        containerWidth: Float,
        containerHeight: Float,
        orbSize: Float,
        margin: Float,
        safeTopInset: Float,
        avoidBottom: Float
    ): JiaoziOrbCenter {
        val cx = position.xRatio * containerWidth
        val cy = position.yRatio * containerHeight
        return snapForResting(cx, cy, containerWidth, containerHeight, orbSize, margin, safeTopInset, avoidBottom)
    }

    /**
     * Keeps the whole orb inside the margins while it is dragged, so x is not snapped to an edge.
     * It returns a plain pair with no edge chosen.
     */
    fun dragCenter(
        centerX: Float,
        centerY: Float,
        containerWidth: Float,
        containerHeight: Float,
        orbSize: Float,
        margin: Float,
        safeTopInset: Float,
        avoidBottom: Float
    ): Pair<Float, Float> {
        val x = centerX.coerceIn(fullMinX(orbSize, margin), fullMaxX(containerWidth, orbSize, margin))
        val y = centerY.coerceIn(minY(orbSize, margin, safeTopInset), maxY(containerHeight, orbSize, margin, safeTopInset, avoidBottom))
        return x to y
    }

    fun snapForResting(
        centerX: Float,
        centerY: Float,
        containerWidth: Float,
        containerHeight: Float,
        orbSize: Float,
        margin: Float,
        safeTopInset: Float,
        avoidBottom: Float
    ): JiaoziOrbCenter {
        val cx = containerWidth / 2f
        // An x exactly at the midpoint counts as Right, because only a strictly smaller x picks
        // Left.
        val edge = if (centerX < cx) JiaoziOrbEdge.Left else JiaoziOrbEdge.Right
        // Resting orb is centered on the container edge itself.
        val snapX = when (edge) {
            JiaoziOrbEdge.Left -> 0f
            JiaoziOrbEdge.Right -> containerWidth
        }
        val snapY = centerY.coerceIn(
            minY(orbSize, margin, safeTopInset),
            maxY(containerHeight, orbSize, margin, safeTopInset, avoidBottom)
        )
        return JiaoziOrbCenter(snapX, snapY, edge)
    }

    /** Center of expanded group anchor on the same edge as the resting orb. */
    fun expandedCenter(
        edge: JiaoziOrbEdge,
        centerY: Float,
        containerWidth: Float,
        containerHeight: Float,
        orbSize: Float,
        margin: Float,
        safeTopInset: Float,
        avoidBottom: Float
    ): JiaoziOrbPoint {
        val x = when (edge) {
            JiaoziOrbEdge.Left -> fullMinX(orbSize, margin)
            JiaoziOrbEdge.Right -> fullMaxX(containerWidth, orbSize, margin)
        }
        val y = centerY.coerceIn(
            minY(orbSize, margin, safeTopInset),
            maxY(containerHeight, orbSize, margin, safeTopInset, avoidBottom)
        )
        return JiaoziOrbPoint(x, y)
    }

    private fun fullMinX(orbSize: Float, margin: Float): Float = margin + orbSize / 2f

    /**
     * maxOf keeps the range non-empty when the container is narrower than the orb plus two
     * margins, so coerceIn cannot throw. In that case both bounds equal fullMinX.
     */
    private fun fullMaxX(containerWidth: Float, orbSize: Float, margin: Float): Float =
        maxOf(fullMinX(orbSize, margin), containerWidth - margin - orbSize / 2f)

    private fun minY(orbSize: Float, margin: Float, safeTopInset: Float): Float =
        safeTopInset + margin + orbSize / 2f

    /**
     * Applies the same guard for short containers. With height 100, avoidBottom 40, margin 8, orb
     * 48 and inset 24, the raw maximum is 28, which is below the minimum of 56, so y is pinned to
     * 56.
     */
    private fun maxY(containerHeight: Float, orbSize: Float, margin: Float, safeTopInset: Float, avoidBottom: Float): Float =
        maxOf(minY(orbSize, margin, safeTopInset), containerHeight - avoidBottom - margin - orbSize / 2f)
}
