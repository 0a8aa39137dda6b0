/*
 * Builds row label content that reads uiState when composed, showing the first text only while
 * deletingBountyId equals bountyId, otherwise the second.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal fun myBountyDeleteLabel(
    bountyId: String,
    uiState: State<MyBountyUiState>
): @Composable RowScope.() -> Unit = {
    Text(
        text = if (uiState.value.deletingBountyId == bountyId) "删除中..." else "确认删除"
    )
}
