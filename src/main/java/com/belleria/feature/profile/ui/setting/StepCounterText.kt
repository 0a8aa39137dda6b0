/*
 * Provides two ways to show form step progress inside a Row. One is a composable function showing
 * labelled text with spaces around the slash. The other is a class that stores both numbers and
 * draws a bare "current/total" text when invoked within a RowScope.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/** 步骤计数文字（1/5）。 */
@Composable
internal fun RowScope.StepCounterText(currentStep: Int, totalSteps: Int) {
    Text(
        text = "步骤 $currentStep / $totalSteps",
        color = NcColors.textSecondary,
        fontSize = 14.sp
    )
}

/**
 * 步骤进度文本条目，展示当前页与总页数
 *
 * 以次要颜色显示"当前页/总页"格式，用于指示表单步骤进度。
 *
 * @property currentStep 当前步骤序号
 * @property totalSteps 步骤总数
 *
 */
internal class StepCounterText(
    private val currentStep: Int,
    private val totalSteps: Int,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            "$currentStep/$totalSteps",
            color = NcColors.textSecondary,
            fontSize = 14.sp
        )
    }
}
