package com.belleria.core.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Layout & style specifications for the Watching square share sheet, expressed as
 * design-draft pixel values (750px design canvas).
 *
 * Use [scale] / [scaleDp] / [scaleSp] to convert a design px value into the
 * actual dp/sp for the current screen width (750 design px == screen width).
 */
object WatchingShareSheetLayoutSpecs {
    /** Baseline design canvas width (px). */
    const val DesignCanvasWidth = 750f

    /** Full sheet height (px). */
    const val DesignSheetHeight = 578f

    /** Sheet top corner radius (px). */
    const val DesignSheetCornerRadius = 40f

    /** Title bar total height (px). */
    const val DesignTitleBarHeight = 132f

    /** Close tap target diameter (px). */
    const val DesignCloseTapSize = 32f

    /** Close icon size (px). */
    const val DesignCloseIconSize = 24f

    /** Title text font size (px, sp equivalent). */
    const val DesignTitleFont = 32f

    /** Left padding for the title area (px). */
    const val DesignTitleLeadingPadding = 40f

    /** Top padding for the title area (px). */
    const val DesignTitleTopPadding = 40f

    /** Gap between title and the content area (px). */
    const val DesignTitleBottomSpacing = 60f

    /** Recent contact avatar size (px). */
    const val DesignRecentAvatarSize = 100f

    /** Single column width for recent contacts (px). */
    const val DesignRecentColumnWidth = 100f

    /** Horizontal spacing between recent contacts (px). */
    const val DesignRecentRowSpacing = 30f

    /** Avatar bottom to name text spacing (px). */
    const val DesignRecentNameTopSpacing = 20f

    /** Recent contact name font size (px, sp equivalent). */
    const val DesignRecentLabelFont = 24f

    /** Gap between recent section and action row (px). */
    const val DesignRecentToActionsSpacing = 60f

    /** Action row horizontal spacing between items (px). */
    const val DesignActionRowSpacing = 30f

    /** Action icon size (px). */
    const val DesignActionImageSize = 100f

    /** Action label font size (px, sp equivalent). */
    const val DesignActionLabelFont = 24f

    /** Gap between action icon and label (px). */
    const val DesignActionLabelTopSpacing = 18f

    /** Content area horizontal padding (px). */
    const val DesignContentHorizontalPadding = 45f

    /** Content area bottom padding (px). */
    const val DesignContentBottomPadding = 15f

    /** Sheet height reduction when there are no recent contacts (px). */
    const val DesignSheetNoRecentReductionPx = 214f

    /** Action row bottom offset (px). */
    const val DesignActionRowBottomOffsetPx = 110f

    /**
     * Converts a design px value into the value for the current screen width.
     *
     * @param designPx Design-canvas px (baseline 750px width).
     * @param screenWidthDp Current screen width; uses design px when <= 0.
     */
    fun scale(
        designPx: Float,
        screenWidthDp: Float,
    ): Float = if (screenWidthDp <= 0f) designPx else designPx * screenWidthDp / DesignCanvasWidth

    /**
     * Converts a design px value into Compose [Dp] on Android.
     */
    fun scaleDp(
        designPx: Float,
        screenWidthDp: Float,
    ): Dp =
        when {
            // A width of zero or less skips scaling, so 100 design px becomes 100.dp. That is
            // twice what pointsFromDesignPx gives (50.dp). Otherwise the value scales linearly
            // with width. For example, 100 px on a 375dp screen gives 100 * 375 / 750 = 50.dp, and
            // on a 414dp screen it gives 55.2.dp.
            screenWidthDp <= 0f -> designPx.dp
            else -> (designPx * screenWidthDp / DesignCanvasWidth).dp
        }

    /**
     * Converts a design px font size into Compose [TextUnit] on Android.
     */
    fun scaleSp(
        designPx: Float,
        screenWidthDp: Float,
    ): TextUnit =
        when {
            // This uses the same width ratio as scaleDp, so text grows with screen width. For
            // example, 24 px on a 360dp screen gives 24 * 360 / 750 = 11.52.sp. A width of zero or
            // less falls back to 24.sp, unscaled.
            screenWidthDp <= 0f -> designPx.sp
            else -> (designPx * screenWidthDp / DesignCanvasWidth).sp
        }

    /**
     * Converts a design px value directly to dp (half of the design px).
     */
    fun pointsFromDesignPx(designPx: Float): Dp = (designPx / 2f).dp
}
