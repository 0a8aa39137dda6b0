/*
 * Draws one activity tag on the map bottom card as a single line of bold 11sp, slightly dimmed
 * white text.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun GoPlayActivityMapBottomCardTag(tag: String) {
    // The padding belongs to the Text itself, so a background the caller draws behind it covers
    // the padding too, and long tags are cut at one line.
    Text(
        tag,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        color = Color.White.copy(alpha = 0.88f),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}
