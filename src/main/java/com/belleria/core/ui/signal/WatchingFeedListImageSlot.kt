/*
 * Declares an enum of two image slot kinds, visible only within this module.
 */
package com.belleria.core.ui.signal

internal enum class WatchingFeedListImageSlot {
    GridCell,
    HeroRow,
}
