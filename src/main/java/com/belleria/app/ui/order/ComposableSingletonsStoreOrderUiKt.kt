/*
 * Holds one shared RowScope lambda that shows white 14 sp medium-weight text, suited to button
 * content. Because the white color is fixed, the text stays white whatever background it is drawn
 * on.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object `ComposableSingletons$StoreOrderUiKt` {
    internal val showCodeButtonText: @Composable RowScope.() -> Unit = {
        Text("出示核销码", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}
