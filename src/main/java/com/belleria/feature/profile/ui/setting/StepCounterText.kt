package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/** 步骤计数文字（1/5）。 */
@Composable
internal fun RowScope.StepCounterText(currentStep: Int, totalSteps: Int) {
    // Numbers print as passed with no clamping, so step 2 of 5 reads "步骤 2 / 5".
    Text(
        text = "步骤 $currentStep / $totalSteps",
        color = NcColors.textSecondary,
        fontSize = 14.sp
    )
}
