/*
 * Draws one filter chip per action triple inside the caller's FlowRow, so chips wrap onto new
 * lines as needed. A chip is highlighted when its type equals uiState.currentAction, and tapping a
 * chip passes that type to viewModel.refresh. The highlight does not change on tap; it follows
 * whatever currentAction the view model next publishes in uiState.
 */
package com.belleria.feature.goods.ui.evaluate

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.goods.GoodsEvaluateUiState
import com.belleria.feature.goods.GoodsEvaluateViewModel

@Composable
internal fun FlowRowScope.GoodsEvaluateActions(
    actions: List<Triple<String, Int, Int>>,
    uiState: GoodsEvaluateUiState,
    viewModel: GoodsEvaluateViewModel?
) {
    // Each Triple is read as label, count and type, where type is both the highlight key and the
    // refresh argument.
    actions.forEach { (label, count, type) ->
        val active = uiState.currentAction == type
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .background(
                    if (active) Color(0x1A2323FF) else Color(0x0D000000)
                )
                .clickable {
                    // With a null viewModel the chip still draws but a tap does nothing.
                    viewModel?.refresh(type)
                }
                .padding(horizontal = 10.dp, vertical = 4.dp)
        ) {
            // For example, label "Good" with count 12 shows as "Good(12)".
            Text(
                text = "$label($count)",
                color = if (active) Color(0xFF2323FF) else Color(0x80000000),
                fontSize = 13.sp,
                fontWeight = if (active) FontWeight.Medium else FontWeight.Normal
            )
        }
    }
}
