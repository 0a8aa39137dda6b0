/*
 * Renders the bottom bar's join label as bold text inside a row, sizing it by whether the activity
 * is paid.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belleria.feature.lumi.data.GoPlayActivityDetailDto

@Composable
internal fun RowScope.GoPlayBottomJoinLabel(
    bottomJoinLabel: String,
    activity: GoPlayActivityDetailDto,
) {
    // Paid activities use 15sp; unpaid ones use 16sp.
    androidx.compose.material3.Text(
        text = bottomJoinLabel,
        fontSize = if (activity.isPaidActivity) 15.sp else 16.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
    )
}
