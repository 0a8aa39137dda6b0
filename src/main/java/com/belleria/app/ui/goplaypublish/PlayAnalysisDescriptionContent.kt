/*
 * Shows the activity-introduction section, a heading with a hint above a multiline field that
 * edits description and reports each change through onDescriptionChange.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.PlayAnalysisDescriptionContent(
    uiState: GoPlayPublishUiState,
    onDescriptionChange: (String) -> Unit,
) {
    PrototypeSectionTitle("AI 生成活动介绍", "下一步可继续通过语音让 AI 查漏补缺。")
    PrototypeMultilineField(
        uiState.description,
        onDescriptionChange,
        "输入活动介绍",
    )
}
