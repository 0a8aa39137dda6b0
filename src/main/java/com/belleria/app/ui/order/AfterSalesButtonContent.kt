/*
 * Renders the text of an after-sales action button inside a row, choosing between two captions
 * from the step held in shared mutable state.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.AfterSalesButtonContent(afterSalesStep: MutableState<Int>) {
    // Only step 1 shows "next step"; any other value, such as 0 or 2, shows "done".
    val buttonText = if (afterSalesStep.value == 1) "下一步" else "完成"
    Text(
        buttonText,
        fontSize = 16.sp,
        color = Color.White,
    )
}
