/*
 * Shows a message as 12sp text in the theme's error color, with no other styling.
 */
package com.belleria.app.ui.order

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors

/**
 * 错误提示文本项：12sp，错误色。
 */
@Composable
internal fun OrderConfirmMessageText(message: String) {
    Text(
        text = message,
        fontSize = 12.sp,
        color = NcColors.error,
    )
}
