/*
 * Shared layout tokens for the watch feed action pills: background color, corner radius, padding,
 * group spacing, height and touch size.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 观看首页（FOR YOU）互动动作共享布局 token。
 * [PillBackground] = #F1F5F9。
 */
object WatchFeedActionLayoutSpecs {

    /** #F1F5F9。 */
    val PillBackground: Color = Color(0xFFF1F5F9)
    val PillCornerRadius: Dp = 10.dp
    val PillPaddingH: Dp = 10.dp
    val PillPaddingV: Dp = 6.dp
    val PillGroupSpacing: Dp = 8.dp

    /** 胶囊总高。 */
    val PillHeight: Dp = 36.dp
    /** 外层触控区。 */
    val PillTouchSize: Dp = 44.dp

    val CountSlotMinWidth: Dp = 10.dp
}
