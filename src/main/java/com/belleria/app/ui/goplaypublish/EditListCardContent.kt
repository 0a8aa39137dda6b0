/*
 * Lays out the editable list card of the publish form as four rows inside a column. Text and
 * placeholder states come from `uiState`. Taps either set the caller-owned sheet flags or forward
 * to the callbacks, and category edits go straight to `onCategoriesChange`.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class EditListCardContent(
    private val uiState: GoPlayPublishUiState,
    private val showLocationPicker: MutableState<Boolean>,
    private val showCircleSheet: MutableState<Boolean>,
    private val onCategoriesChange: (String) -> Unit,
    private val onOpenLocationPicker: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        with(scope) {
            GoPlayPublishEditInlineValueRow(
                label = "活动分类",
                value = uiState.categoriesInputText,
                placeholder = "多个分类用空格分隔",
                onValueChange = onCategoriesChange,
            )
            // A blank or whitespace-only location shows the fallback label and is marked
            // secondary. For example, "  " trims to "" and falls back.
            val locationLabel = uiState.locationText.trim().ifBlank { "请选择" }
            val locationPlaceholder = uiState.locationText.isBlank()
            GoPlayPublishEditListRow(
                label = "活动地点",
                value = locationLabel,
                secondary = locationPlaceholder,
                clickable = true,
                onClick = remember(showLocationPicker, onOpenLocationPicker) {
                    {
                        showLocationPicker.value = true
                        onOpenLocationPicker()
                    }
                },
            )
            val circleLabel = formatGoPlayPublishEditCirclesLabel(uiState.selectedCircles)
            val circlePlaceholder = uiState.selectedCircles.isEmpty()
            GoPlayPublishEditListRow(
                label = "关联圈子",
                value = circleLabel,
                secondary = circlePlaceholder,
                onClick = remember(showCircleSheet) { { showCircleSheet.value = true } },
            )
            // This row shows fixed text. The unnamed false fills the fourth parameter, which the
            // location row sets as `clickable = true`. Its click does nothing.
            GoPlayPublishEditListRow(
                label = "关联群聊",
                value = "发布后可创建",
                secondary = true,
                false,
                onClick = remember { { } },
            )
        }
    }
}
