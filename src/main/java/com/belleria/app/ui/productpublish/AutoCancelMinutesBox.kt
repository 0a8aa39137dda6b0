/*
 * Draws a fixed-width, rounded, bordered frame for the auto-cancel minutes input, with a faded
 * placeholder label under the caller's content while the stored minutes text is empty. The text is
 * read through a State holder, so the placeholder appears or disappears as the view model updates
 * that text.
 */
package com.belleria.app.ui.productpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class AutoCancelMinutesBox(private val uiState: State<ProductPublishUiState>) {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) {
        val uiState = uiState
        Box(
            modifier = Modifier
                .width(64.dp)
                .background(PublishFieldBg, RoundedCornerShape(8.dp))
                .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                .padding(horizontal = 10.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The placeholder is drawn before the content so the typed text renders on top, and
            // both align to the top-start corner.
            if (uiState.value.autoCancelMinutesText.isEmpty()) {
                Text("分钟", color = PublishGrayText.copy(alpha = 0.5f), fontSize = 14.sp)
            }
            content()
        }
    }
}
