/*
 * Fixed dp sizes for the card action bar: icon sizes, icon-to-count spacing, pill padding and
 * corner radii, plus 44 dp minimum touch heights.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.dp

/** Watching 卡片操作栏：选中态胶囊。 */
object WatchingFeedActionBarSpecs {
    val SparkleIconSize = 24.dp
    val IconSize = 22.dp
    /**
     * Reuses the card typography value so counts stay in sync with it.
     */
    val CountTextSize = WatchingFeedCardTypographySpecs.ActionCountTextSize
    val IconToCountSpacing = 6.dp
    val RightGroupSpacing = 20.dp

    val PillHorizontalPadding = 8.dp
    val PillVerticalPadding = 6.dp

    /** 转发选中：rounded rect */
    val RepostCornerRadius = 12.dp

    /** 点赞/踩/火焰：capsule radius */
    val CapsuleCornerRadius = 999.dp

    /** 最小触控高度 */
    val RowMinHeight = 44.dp
    val SparkleMinTouch = 44.dp
}
