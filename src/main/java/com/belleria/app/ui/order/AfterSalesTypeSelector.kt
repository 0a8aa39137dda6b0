/*
 * Renders two bordered chips for choosing an after-sales type and stores the chosen integer code,
 * 1 or 2, in the caller-owned selectedAfterSalesType state. Each chip compares its code with the
 * current value, so a tap rewrites the state, both chips recompose and the highlight moves. A null
 * value leaves neither chip selected.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

@Composable
internal fun ColumnScope.AfterSalesTypeSelector(
    selectedAfterSalesType: MutableState<Int?>
) {
    Text("请选择售后类型：", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The state holds only the code, so callers must read 1 and 2 by this pairing.
        listOf(
            1 to "仅退款",
            2 to "退货退款"
        ).forEach { (type, label) ->
            val isSelected = selectedAfterSalesType.value == type
            // Clip comes before background and clickable so the white fill and the touch ripple
            // keep the 6dp rounded corners. The border is primary when selected, otherwise
            // translucent black.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .border(1.dp, if (isSelected) SocialDesignTokens.PRIMARY600 else Color(0x33000000), RoundedCornerShape(6.dp))
                    .background(Color.White)
                    .clickable { selectedAfterSalesType.value = type }
                    .padding(horizontal = 22.dp, vertical = 10.dp)
            ) {
                // The label colour uses the same isSelected test as the border.
                Text(label, color = if (isSelected) SocialDesignTokens.PRIMARY600 else Color(0x80000000), fontSize = 13.sp)
            }
        }
    }
}
