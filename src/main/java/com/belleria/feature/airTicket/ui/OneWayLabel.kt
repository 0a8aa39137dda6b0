/*
 * Shows the one-way trip option, styled from a shared Boolean state. RoundTripLabel reads that
 * flag inverted, so when both labels get the same state, exactly one of them looks selected.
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
 * 单程标签组件
 *
 * 显示单程选项，根据是否选中改变颜色和字体粗细
 */
@Composable
internal fun RowScope.OneWayLabel(isOneWayState: MutableState<Boolean>) {
    // When the flag is true, one-way is selected and gets accent color 0xff2a63eb in bold; when it
    // is false, it falls back to gray at normal weight.
    Text(
        text = "单程",
        color = if (isOneWayState.value) Color(0xff2a63eb) else Color.Gray,
        fontSize = 16.sp,
        fontWeight = if (isOneWayState.value) FontWeight.Bold else FontWeight.Normal
    )
}
