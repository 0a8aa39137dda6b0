/*
 * Selects the text style, padding and corner radius NcTag uses.
 */
package com.belleria.core.ui.components

/** 标签尺寸。 */
enum class NcTagSize {
    MINI,
    SMALL,
    MEDIUM,
    LARGE,
}
