/*
 * Keeps one shared composable for a row-scoped slot on the IdentityAuthStep1 screen, which draws
 * the 下一步 label in white at 16sp medium weight and reads no state.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

internal object ComposableSingletonsIdentityAuthStep1ScreenKt {
      val lambda1: @Composable (RowScope.() -> Unit) = { 
      // 按钮文字
      Text(text = "下一步", color = NcColors.white, fontSize = 16.sp, fontWeight = FontWeight.Medium)
   
   }
}
