/*
 * Draws one branch row of a lazy list: the branch name, a tap that reports that branch to
 * onBranchSelect, a marker when its id matches selectedBranchId, and a thin divider beneath. An
 * instance is built once with the list, callback and selection, then invoked per item index.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SettingsBranchItem(
    private val items: List<BranchOptionUi>,
    private val onBranchSelect: (BranchOptionUi) -> Unit,
    private val selectedBranchId: Long?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val branch = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onBranchSelect(branch) }
                .padding(horizontal = 12.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = branch.name,
                modifier = Modifier.weight(1f),
                color = Color.White,
                fontSize = 13.sp
            )
            // With no selection (null), no row shows the marker, and any id that appears more than
            // once marks every such row.
            if (selectedBranchId != null && branch.id == selectedBranchId) {
                Text(text = "已选", color = Color(0xFF6165ED), fontSize = 12.sp)
            }
        }
        // Drawn after every row, including the last one.
        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFF222632))
    }
}
