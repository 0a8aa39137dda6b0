/*
 * Draws one tappable date cell in a horizontal date list. The date is taken from the list by
 * position, and the cell is highlighted when the date's ISO text equals the selected string. A tap
 * hands the date back to the caller, who owns the selection.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** One date cell of the change-date selector row; highlighted when it matches [selectedDate]. */
@Composable
internal fun LazyItemScope.ChangeDateSelectorItem(
    items: List<LocalDate>,
    index: Int,
    selectedDate: String,
    onSelectDate: (LocalDate) -> Unit
) {
    // The index must lie within the list bounds, or the list lookup throws.
    val date = items[index]
    // LocalDate.toString gives yyyy-MM-dd text, so selectedDate must use that exact form for any
    // cell to highlight.
    val isSelected = date.toString() == selectedDate
    // Clipping comes before background so the fill gets rounded corners. Padding comes after
    // clickable, so the padding area also takes taps.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (isSelected) Color(0xFF2323FF) else Color.Transparent)
            .clickable { onSelectDate(date) }
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        // The date is printed as zero-padded month and day only.
        Text(
            date.format(DateTimeFormatter.ofPattern("MM-dd")),
            color = if (isSelected) Color.White else Color.Black,
            fontSize = 12.sp
        )
        Text(
            weekText(date),
            color = if (isSelected) Color.White else Color(0xFF666666),
            fontSize = 10.sp
        )
    }
}
