package com.belleria.core.ui.components

/**
 * Visual style for the Watch Play tab hint badge.
 *
 * @property Dynamic Dynamic-flavored hint style.
 * @property Activity Activity-flavored hint style.
 */
enum class WatchPlayTabHintStyle {
    /**
     * Each style's background comes from WatchPlayTabHintBadgeColors, and the text color is
     * shared.
     */
    Dynamic,
    Activity,
}
