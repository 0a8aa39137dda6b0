/*
 * Provides the previous-month and next-month arrow icons for the monthly activity calendar. Both
 * take their size and tint from NcAgentDynamicsSpecs, so a change there updates both arrows
 * together.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belleria.core.ui.theme.NcAgentDynamicsSpecs

object ComposableSingletonsNcMonthActivityCalendarKt {
    /**
     * AutoMirrored arrows flip in right-to-left layouts, so there this previous-month arrow points
     * right.
     */
    internal val previousMonthIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "上一月",
            modifier = Modifier.size(NcAgentDynamicsSpecs.chevronSize),
            tint = NcAgentDynamicsSpecs.textPlaceholder,
        )
    }

    /**
     * Same size and tint as the previous-month icon; only the arrow direction and the description
     * differ, so edits to one usually belong in both.
     */
    internal val nextMonthIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "下一月",
            modifier = Modifier.size(NcAgentDynamicsSpecs.chevronSize),
            tint = NcAgentDynamicsSpecs.textPlaceholder,
        )
    }
}
