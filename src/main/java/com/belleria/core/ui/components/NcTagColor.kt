package com.belleria.core.ui.components

/**
 * 标签颜色主题。
 *
 * - [DEFAULT]：灰色
 * - [RED] / [GREEN] / [ORANGE] / [BLUE]：语义色
 */
enum class NcTagColor {
    /**
     * NcTag maps every value in an exhaustive when, so a new value needs a branch there.
     */
    DEFAULT,
    RED,
    GREEN,
    ORANGE,
    BLUE,
}
