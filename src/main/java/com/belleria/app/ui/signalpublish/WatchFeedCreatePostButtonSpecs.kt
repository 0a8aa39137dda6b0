/*
 * Size, corner radius and bottom spacing for the watch feed's floating create-post button.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 观看首页 FOR YOU 右下角「创建本体」悬浮按钮 token。
 */
object WatchFeedCreatePostButtonSpecs {
    val Width: Dp = 112.5.dp

    val Height: Dp = 45.dp

    /**
     * A 50dp radius exceeds half the 45dp height, giving a pill shape.
     */
    val CornerRadius: Dp = 50.dp

    /** 按钮底边距主底栏顶 */
    val BottomPaddingAboveMainTabBar: Dp = 2.dp
}
