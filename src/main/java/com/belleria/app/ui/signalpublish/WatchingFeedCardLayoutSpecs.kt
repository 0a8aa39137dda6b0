/*
 * Gives card sizes two ways: as fixed dp constants equal to the design values, and as functions
 * that scale the same design values by layoutWidth / 750. A zero or negative layout width makes
 * the functions return the design value as dp, matching the constants.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Watching 卡片尺寸（designWidth 750）。 */
object WatchingFeedCardLayoutSpecs {
    private const val DesignCanvasWidth = 750f

    val ScreenHorizontalPadding = 40.dp
    val AvatarSize = 70.dp
    val AvatarColumnWidth = AvatarSize
    val AvatarToContentSpacing = 20.dp
    val ItemSpacing = 60.dp
    val AuthorRowToBodySpacing = 10.dp
    val ContentSectionSpacing = 30.dp

    fun screenHorizontalPadding(layoutWidth: Dp): Dp = scale(40f, layoutWidth)

    fun avatarSize(layoutWidth: Dp): Dp = scale(70f, layoutWidth)

    fun avatarColumnWidth(layoutWidth: Dp): Dp = scale(70f, layoutWidth)

    fun avatarToContentSpacing(layoutWidth: Dp): Dp = scale(20f, layoutWidth)

    fun itemSpacing(layoutWidth: Dp): Dp = scale(60f, layoutWidth)

    fun authorRowToBodySpacing(layoutWidth: Dp): Dp = scale(10f, layoutWidth)

    fun contentSectionSpacing(layoutWidth: Dp): Dp = scale(30f, layoutWidth)

    /**
     * Example: 60 design units at a 375 dp layout width yield 30 dp.
     */
    private fun scale(designPx: Float, layoutWidth: Dp): Dp =
        if (layoutWidth.value <= 0f) designPx.dp
        else (designPx * layoutWidth.value / DesignCanvasWidth).dp
}
