/*
 * Stable composable labels showing "-" and "+" at 20sp, placed in a row scope such as a button's
 * content, for decreasing and increasing a quantity.
 */
package com.belleria.core.ui.components.sku

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * SKU Buy Sheet 中 TextButton 内容的稳定 lambda。
 */
internal val minusButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "-", fontSize = 20.sp)
}

internal val plusButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "+", fontSize = 20.sp)
}
