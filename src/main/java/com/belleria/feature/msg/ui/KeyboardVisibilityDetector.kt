/*
 * Heuristic keyboard check from the gap below the visible area.
 */
package com.belleria.feature.msg.ui

/**
 * 粗测 **输入法是否占用了视窗底部**（根视图可见矩形的「底边下缘」与屏底的距离）。
 */
fun isKeyboardVisible(
    screenHeight: Int,
    visibleBottom: Int,
    thresholdRatio: Float = 0.15f,
): Boolean {
    // Non-positive sizes or ratio mean no usable measurement, so the answer is false.
    if (screenHeight <= 0 || visibleBottom <= 0) return false
    if (thresholdRatio <= 0f) return false
    // Example: height 2400, visible bottom 1900 gives a gap of 500, which exceeds 360, so the
    // result is true.
    return (screenHeight - visibleBottom) > screenHeight * thresholdRatio
}
