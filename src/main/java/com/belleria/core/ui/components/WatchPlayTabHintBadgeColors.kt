package com.belleria.core.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Colors shared by the Watch Play icon hint badge.
 *
 * @property dynamicBackground Background for the Dynamic style.
 * @property activityBackground Background for the Activity style.
 * @property text Hint text color.
 */
object WatchPlayTabHintBadgeColors {
    val dynamicBackground = Color(0xFFC8F5E0)
    val activityBackground = Color(0xFFFFDACC)
    /**
     * One text color is used on both style backgrounds.
     */
    val text = Color(0xFF0F172A)
}
