/*
 * Shows a fixed loading label as a lazy list item in the given secondary color at 14 sp, with no
 * modifier.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class LoadingItem(
  private val secondaryTextColor: Color,
) {
  @Composable
  fun LazyItemScope.Content() {
    Text(
      text = "加载中…",
      color = secondaryTextColor,
      fontSize = 14.sp,
    )
  }

}
