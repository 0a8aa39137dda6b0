/*
 * Renders step progress as plain text in the secondary text color at 14sp. For example,
 * currentStep 2 and totalSteps 5 show "2/5"; the two values are not checked against each other.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/** Top bar step counter, shown as "current/total". */
@Composable
internal fun RowScope.StepIndicatorText(
    currentStep: Int,
    totalSteps: Int
) {
    Text(
        text = "${currentStep}/${totalSteps}",
        color = NcColors.textSecondary,
        fontSize = 14.sp
    )
}
