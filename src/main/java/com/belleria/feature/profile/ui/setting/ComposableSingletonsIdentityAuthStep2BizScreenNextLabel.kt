/*
 * Keeps the 下一步 label for the IdentityAuthStep2Biz screen as a single object field, drawn in white
 * at 16sp medium weight inside whatever RowScope slot receives it; it holds no state.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

internal object ComposableSingletonsIdentityAuthStep2BizScreenNextLabel {
      val nextStepLabel: @Composable (RowScope.() -> Unit) = {
               Text(
            text = "下一步",
            color = NcColors.white,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
         )
   
   }
}
