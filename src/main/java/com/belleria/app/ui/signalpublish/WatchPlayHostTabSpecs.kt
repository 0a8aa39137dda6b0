/*
 * Fixed text size and weight pairs for host tabs; the selected tab is larger (18 vs 16 sp) and
 * heavier.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object WatchPlayHostTabSpecs {
    val SelectedFontSize: TextUnit = 18.sp
    val UnselectedFontSize: TextUnit = 16.sp
    val SelectedFontWeight: FontWeight = FontWeight.SemiBold
    val UnselectedFontWeight: FontWeight = FontWeight.Medium
}
