package com.belleria.core.ui.jiaozi

/** A point in the orb container, in pixels. */
data class JiaoziOrbPoint(val x: Float, val y: Float)
