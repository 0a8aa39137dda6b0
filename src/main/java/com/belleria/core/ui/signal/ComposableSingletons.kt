/*
 * Holds a shared composable lambda that draws the close label as white 16sp text inside a row
 * scope, so it can serve as the content of a text button.
 */
package com.belleria.core.ui.signal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object `ComposableSingletons$SignalMediaStripKt` {

    /** 关闭按钮（TextButton）的文字内容。 */
    internal val closeLabel: @Composable RowScope.() -> Unit = {
        Text("关闭", color = Color.White, fontSize = 16.sp)
    }
}
