/*
 * Shows the remove button's label, switching to a second text while the UI state reports saving.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.feature.msg.GroupSettingsUiState

@Composable
internal fun RowScope.RemoveButtonLabel(
    uiState: State<GroupSettingsUiState>
) {
    // Reads uiState.value here so this label recomposes whenever the saving flag changes.
    Text(
        text = if (uiState.value.isSaving) "\u5904\u7406\u4e2d" else "\u79fb\u9664",
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}
