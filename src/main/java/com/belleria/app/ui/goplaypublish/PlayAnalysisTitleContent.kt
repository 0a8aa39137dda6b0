/*
 * Shows the title section, a heading with an editing hint above a single-line field that edits
 * title.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.PlayAnalysisTitleContent(uiState: GoPlayPublishUiState, onTitleChange: (String) -> Unit) {
    PrototypeSectionTitle("AI 生成活动标题", "可在这里微调标题，活动分类由 AI 生成并固定。")
    PrototypeField(uiState.title, onTitleChange, "输入活动标题")
}
