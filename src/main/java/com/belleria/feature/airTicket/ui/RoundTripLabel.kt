/*
 * Shows the round-trip option, driven by the same isOneWayState flag as OneWayLabel but inverted.
 * No separate round-trip flag exists, so writing that one state switches both labels together.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 往返标签组件
 *
 * 显示往返选项，根据是否选中改变颜色和字体粗细
 */
@Composable
internal fun RowScope.RoundTripLabel(isOneWayState: MutableState<Boolean>) {
    // When isOneWayState is false, round trip counts as selected and gets the accent color and
    // bold; when it is true, this label turns gray at normal weight.
    Text(
        text = "往返",
        color = if (isOneWayState.value) Color.Gray else Color(0xff2a63eb),
        fontSize = 16.sp,
        fontWeight = if (isOneWayState.value) FontWeight.Normal else FontWeight.Bold
    )
}
