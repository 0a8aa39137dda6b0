/*
 * Chooses how NcWatchPlayStyleTabs arranges its tabs: aligned from the start, or equally weighted.
 */
package com.belleria.core.ui.components

enum class NcWatchPlayStyleTabsLayout {
    /** 文本起始排布 */
    Start,
    /** 等分撑满 */
    EqualWeight,
}
