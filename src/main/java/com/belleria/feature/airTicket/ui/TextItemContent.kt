/*
 * Draws one date chip for a lazy list, with the date from items at index above a price line,
 * inside a rounded, padded column. One selection flag, set by comparing the date text, switches
 * the background, both text colours and the date's weight together.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.background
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Date chip with its price; the chip for "03-05 周四" is shown as selected
@Composable
fun LazyItemScope.TextItemContent(items: List<String>, index: Int) {
    // Throws if index is outside items, so callers must pass an index taken from this list.
    val date = items[index]
    // Exact string equality, so a date with different spacing or format stays unselected.
    val isSelected = date == "03-05 周四"
    // Clip comes before background so the fill follows the rounded corners. Padding comes after,
    // so it sits inside the coloured area.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (isSelected) Color(0xFF2A63EB) else Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = date,
            color = if (isSelected) Color.White else Color.Black,
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
        // The price text is the same on every chip, whatever the date.
        Text(
            text = "¥1180",
            color = if (isSelected) Color.White else Color.Gray,
            fontSize = 12.sp
        )
    }
}
