/*
 * Supplies the content placed inside the send button's row. Of the UI state, it reads only the
 * resolving flag, so the label switches on that flag alone.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 主按钮内容：解析中显示进度圈，否则显示文字。
 */
@Composable
private fun RowScope.SendLocationLabel(
    uiState: ChatLocationPickerUiState,
) {
    when {
        uiState.isResolving -> {
            // The fixed 18dp size and 2dp stroke keep the spinner small enough to take the text's
            // place inside the button.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        }
        else -> {
            // The colour is not set here, so Material3 Text takes it from the surrounding content
            // colour, which the button supplies.
            Text(
                text = "发送位置",
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
