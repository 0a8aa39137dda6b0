/*
 * Shows the screen state's error message as padded light-red text inside a lazy list item.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.msg.CommentsNoticeUiState

@Composable
private fun LazyItemScope.ErrorBanner(uiState: CommentsNoticeUiState) {
    // A null error falls back to empty text, so the banner still renders and keeps its padded
    // space.
    val error = uiState.error ?: ""
    Text(
        text = error,
        color = Color(0xFFFCA5A5),
        fontSize = 13.sp,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    )
}
