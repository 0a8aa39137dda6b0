/*
 * Shows the summary section, a heading with a length hint above a single-line field that edits
 * summary.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.PlayAnalysisSummaryContent(uiState: GoPlayPublishUiState, onSummaryChange: (String) -> Unit) {
    PrototypeSectionTitle("活动总结", "让用户一眼看明白活动主题，建议控制在 50 字内。")
    PrototypeField(uiState.summary, onSummaryChange, "输入活动总结")
}
