/*
 * Shows a single line of text in a lazy list item, saying the circle identifier is missing and
 * nothing can load.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.CircleChatRoomScreenMissingCircleId() {
    Text(
        text = "圈子标识缺失，暂无法加载",
        color = Color(4284773515L),
        fontSize = 13.sp
    )
}
