/*
 * Computes a waterfall card's cover height from column width and cover width/height ratio. The
 * height is clamped between 50 below and 80 above the column width. displayAspectRatio adds
 * optional extra height and returns width divided by height.
 */
package com.belleria.core.common.media

/**
 * 卡片封面区域尺寸计算（封面比例为宽/高）。
 */
object SignalWaterfallCardMetrics {
    const val HERO_HEIGHT_MIN_SLACK = 50f
    const val HERO_HEIGHT_MAX_SLACK = 80f

    /** 未知宽高比时使用。 */
    const val FALLBACK_WIDTH_OVER_HEIGHT = 1f

    /**
     * 根据封面宽/高与列宽，得到封面区域高度（不含卡片内边距）。
     */
    fun clampedHeroHeight(
        columnWidth: Float,
        coverWidthOverHeight: Float?,
    ): Float {
        val w = columnWidth.coerceAtLeast(1f)
        // The floor of 0.01 keeps the division below finite.
        val ratio = (coverWidthOverHeight ?: FALLBACK_WIDTH_OVER_HEIGHT).coerceAtLeast(0.01f)
        val natural = w / ratio
        val minHeroHeight = w - HERO_HEIGHT_MIN_SLACK
        val maxHeroHeight = w + HERO_HEIGHT_MAX_SLACK
        // Example: width 200 and ratio 0.5 give a natural height of 400. That is clamped into
        // [150, 280], so the result is 280.
        return natural.coerceIn(minHeroHeight, maxHeroHeight)
    }

    /**
     * 返回宽高比：宽度为 [columnWidth]，高度取夹紧后的封面高度再叠加 [extraHeroHeight]。
     */
    fun displayAspectRatio(
        columnWidth: Float,
        coverWidthOverHeight: Float?,
        extraHeroHeight: Float = 0f,
    ): Float {
        val w = columnWidth.coerceAtLeast(1f)
        val base = clampedHeroHeight(w, coverWidthOverHeight)
        // Negative extra height is ignored, and the floor of 1 prevents division by zero.
        val h = (base + extraHeroHeight.coerceAtLeast(0f)).coerceAtLeast(1f)
        return w / h
    }
}
