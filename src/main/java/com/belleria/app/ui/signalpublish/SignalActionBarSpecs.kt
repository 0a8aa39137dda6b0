/*
 * Holds fixed dp and sp sizes for action-bar icons, count text and the spacing between them.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object SignalActionBarSpecs {
    val IconSize: Dp = 22.dp
    val CountTextSize: TextUnit = 14.sp
    val IconToCountSpacing: Dp = 6.dp
    val GroupSpacing: Dp = 20.dp

    /**
     * Per-layout group spacings, each narrower than the general GroupSpacing of 20 dp.
     */
    val ListActionGroupSpacing: Dp = 5.dp
    val WaterfallGroupSpacing: Dp = 8.dp
    val DetailBarActionSpacing: Dp = 12.dp
}
