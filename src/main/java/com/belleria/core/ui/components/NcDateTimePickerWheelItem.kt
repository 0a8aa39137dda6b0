/*
 * Renders one row of a number wheel. It looks up the value at an index, formats it, and draws it
 * centred in a full-width, fixed-height box, emphasising the row whose index matches the shared
 * selected index.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

internal class NcDateTimePickerWheelItem(
    private val values: List<Int>,
    private val currentSelectedIndex: State<Int>,
    private val valueFormatter: (Int) -> String,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within values, or the lookup throws.
        val value = values[index]
        // Reading the State here ties each row to the selection, so rows recompose and restyle
        // when the selected index changes.
        val selected = index == currentSelectedIndex.value

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(PickerItemHeight),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = valueFormatter(value),
                color = if (selected) NcColors.textPrimary else NcColors.textMuted,
                fontSize = if (selected) 18.sp else 16.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
}
