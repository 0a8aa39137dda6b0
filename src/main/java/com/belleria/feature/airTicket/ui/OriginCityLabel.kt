/*
 * Shows the chosen origin city name as large bold black text inside a Row, styled the same way as
 * DestCityLabel.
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
 * 出发地城市标签组件
 *
 * 显示当前选中的出发地城市名称
 */
@Composable
internal fun RowScope.OriginCityLabel(originCityState: MutableState<String>) {
    // Reading originCityState.value subscribes this label to recomposition on each state write;
    // the text is shown exactly as stored.
    Text(
        text = originCityState.value,
        color = Color.Black,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold
    )
}
