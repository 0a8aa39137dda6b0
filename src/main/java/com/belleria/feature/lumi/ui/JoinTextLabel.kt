/*
 * Renders joinText as one 12 sp semi-bold Text. Content is a RowScope extension, so it is called
 * from row content such as a Button's.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class JoinTextLabel(
    private val joinText: String,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = joinText,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
