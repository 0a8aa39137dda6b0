/*
 * Computes where the collapsed action dock sits: centered horizontally on the orb, opened below or
 * above it, and clamped between the margins, the top inset and the bottom area to avoid.
 * dockPlacement returns null when there are no actions or the container has no size.
 */
package com.belleria.core.ui.jiaozi

/**
 * Collapsed dock on the Jiaozi ball — compact pill, opens just below/above the orb.
 */
object JiaoziActionMenuLayout {
  const val DockWidth = 35f

  const val DockActionHeight = 44f

  /** Gap between ball rim and first/last action row. */
  const val DockOrbGap = 1f

  fun dockPlacement(
    orbCenterX: Float,
    orbCenterY: Float,
    orbSize: Float,
    actionCount: Int,
    containerWidth: Float,
    containerHeight: Float,
    margin: Float,
    safeTopInset: Float,
    avoidBottom: Float,
    dockWidth: Float = DockWidth,
    actionHeight: Float = DockActionHeight,
    orbGap: Float = DockOrbGap,
  ): JiaoziDockActionMenuPlacement? {
    if (actionCount <= 0 || containerWidth <= 0f || containerHeight <= 0f) return null
    val height = actionCount * actionHeight
    val minY = safeTopInset + margin
    // maxOf stops the bottom limit from rising above minY in very short containers.
    val maxBottom = maxOf(minY, containerHeight - avoidBottom - margin)

    val orbRadius = orbSize / 2f
    val centeredLeft = orbCenterX - dockWidth / 2f
    // If the container is narrower than the dock plus both margins, the left edge is pinned to the
    // margin.
    val clampedLeft = centeredLeft.coerceIn(margin, maxOf(margin, containerWidth - margin - dockWidth))

    val topBelow = orbCenterY + orbRadius + orbGap
    val topAbove = orbCenterY - orbRadius - orbGap - height
    // Prefer below, then above; if neither fits, take the side with more room.
    val placement =
      when {
        topBelow + height <= maxBottom -> JiaoziDockPlacement.Below
        topAbove >= minY -> JiaoziDockPlacement.Above
        // With minY 10, maxBottom 250, orb center 160, size 60, gap 1 and height 132, neither side
        // fits. There is 59 of room below and 119 above, so the dock opens Above.
        maxBottom - topBelow >= topAbove + height - minY -> JiaoziDockPlacement.Below
        else -> JiaoziDockPlacement.Above
      }

    val topRaw = if (placement == JiaoziDockPlacement.Below) topBelow else topAbove
    // In that case topAbove is -3, which clamps to 10, so the dock may then overlap the orb.
    val clampedTop = topRaw.coerceIn(minY, maxOf(minY, maxBottom - height))

    return JiaoziDockActionMenuPlacement(
      left = clampedLeft,
      top = clampedTop,
      width = dockWidth,
      height = height,
      placement = placement,
    )
  }
}
