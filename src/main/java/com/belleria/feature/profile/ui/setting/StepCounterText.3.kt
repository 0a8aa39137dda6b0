package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/**
 * Prints both numbers as given, e.g. 3 and 4 give "3/4". Neither value is clamped or checked.
 */
@Composable
private fun RowScope.StepCounterText(currentStep: Int, totalSteps: Int) {
    Text(
        text = "$currentStep/$totalSteps",
        color = NcColors.textSecondary,
        fontSize = 14.sp,
    )
}
