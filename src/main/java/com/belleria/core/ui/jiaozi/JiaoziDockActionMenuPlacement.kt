/*
 * Dock bounds from dockPlacement, plus the orb side chosen.
 */
package com.belleria.core.ui.jiaozi

data class JiaoziDockActionMenuPlacement(
  val left: Float,
  val top: Float,
  val width: Float,
  val height: Float,
  val placement: JiaoziDockPlacement,
)
