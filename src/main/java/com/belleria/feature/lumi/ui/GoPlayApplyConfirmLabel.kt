/*
 * Renders a label string fixed at construction as bold 15sp text, called like a function from
 * inside a row-based button's content.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class GoPlayApplyConfirmLabel(
    private val confirmLabel: String,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        Text(
            text = confirmLabel,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
