/*
 * Keeps the 上一步 label for the IdentityAuthStep2Biz screen as a single object field, drawn at 16sp
 * medium weight in the PRIMARY600 token colour; only the colour differs from the 下一步 label.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

internal object ComposableSingletonsIdentityAuthStep2BizScreenPreviousLabel {
   val previousStepLabel: @Composable (RowScope.() -> Unit) = {
               Text(
            text = "上一步",
            color = SocialDesignTokens.PRIMARY600,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
         )
      }
}
