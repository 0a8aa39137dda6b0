/*
 * Shows the category section, a heading with a hint above a single-line field that edits
 * categoriesInputText and reports each change through onCategoriesChange.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.PlayAnalysisCategoriesContent(
    uiState: GoPlayPublishUiState,
    onCategoriesChange: (String) -> Unit,
) {
    PrototypeSectionTitle("活动分类", "最多 3 个分类，建议使用简短词。")
    PrototypeField(
        uiState.categoriesInputText,
        onCategoriesChange,
        "例如：骑行 野餐 摄影",
    )
}
