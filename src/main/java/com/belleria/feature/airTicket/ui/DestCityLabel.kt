/*
 * Shows the chosen destination city name as large bold black text inside a Row, read from a
 * MutableState that the caller owns.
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
 * 目的地城市标签组件
 *
 * 显示当前选中的目的地城市名称
 */
@Composable
internal fun RowScope.DestCityLabel(destCityState: MutableState<String>) {
    // Reading destCityState.value here makes this label recompose whenever that state is written;
    // an empty string shows an empty label.
    Text(
        text = destCityState.value,
        color = Color.Black,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold
    )
}
