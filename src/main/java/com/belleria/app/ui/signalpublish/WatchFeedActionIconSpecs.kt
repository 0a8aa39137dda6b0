/*
 * Fixed dp sizes for the watch feed action row icons: like, review, share and agent.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 观看首页（信号 FOR YOU）作者之下动作行图标尺寸。
 */
object WatchFeedActionIconSpecs {
    val LikeWidth: Dp = 22.dp
    val LikeHeight: Dp = 22.dp

    /** 正方形槽位 */
    val Review: Dp = 17.733.dp

    val Share: Dp = 18.667.dp

    val Agent: Dp = 22.dp
}
