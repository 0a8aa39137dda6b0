/*
 * Renders a hint line inside a lazy list, taking its text from the picker UI state and drawing
 * nothing when the chosen text is empty.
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
import com.belleria.feature.msg.ImConversationSharePickerUiState

private class EmptyHintItem(
  private val uiState: ImConversationSharePickerUiState,
  private val secondaryTextColor: Color,
) {
  @Composable
  fun LazyItemScope.Content() {
    // A null or blank custom hint falls back to a fixed prompt when items exist, or to an empty
    // string otherwise; for example, a null hint with three items shows the prompt.
    val emptyHint =
      uiState.emptyHint?.takeIf { it.isNotBlank() }
        ?: if (uiState.items.isNotEmpty()) "选择要发送的会话" else ""
    if (emptyHint.isNotEmpty()) {
      Text(
        text = emptyHint,
        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp),
        color = secondaryTextColor,
        fontSize = 14.sp,
      )
    }
  }

}
