/*
 * Renders the join button's caption on the map bottom card in 12sp semibold text.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.GoPlayActivityMapBottomCardJoinLabel(joinText: String) {
    // joinText is shown exactly as the caller passes it.
    Text(
        joinText,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
