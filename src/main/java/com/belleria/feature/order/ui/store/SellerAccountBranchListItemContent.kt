/*
 * Renders one branch row of a lazy list. The row at the given index shows the branch name and
 * reports taps through onSelect, and it shows a marker when its id matches selectedBranchId. The
 * row itself comes from items, but whether a divider follows is decided by comparing ids with the
 * last element of options, so a divider is left out only for the branch that options ends with.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 支行列表中单个支行条目的内容，非最后一项下方绘制分隔线。
class SellerAccountBranchListItemContent(
    private val items: List<BranchOptionUi>,
    private val onSelect: (BranchOptionUi) -> Unit,
    private val options: List<BranchOptionUi>,
    private val selectedBranchId: Long?
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws; the LazyItemScope argument is not used.
        val ui = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(ui) }
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = ui.name,
                color = Color.White,
                fontSize = 14.sp,
                modifier = Modifier.weight(1f)
            )
            // A null selection marks no row. Otherwise only the row whose id equals
            // selectedBranchId (for example 42) gets the marker.
            if (selectedBranchId != null && selectedBranchId == ui.id) {
                Text(text = "已选", color = Color(0xFF6165ED), fontSize = 12.sp)
            }
        }
        // If options ends with branch 7, every row except id 7 gets a divider. If options is
        // empty, lastOrNull gives null, so every row with a non-null id gets one.
        if (ui.id != options.lastOrNull()?.id) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color.White.copy(alpha = 0.1f))
            )
        }
    }
}
