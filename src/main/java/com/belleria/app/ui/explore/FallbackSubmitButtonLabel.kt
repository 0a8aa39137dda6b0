/*
 * Fills the submit button with a small white spinner while a submission is running, and with the
 * confirm label otherwise.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.FallbackSubmitButtonLabel(fallbackSubmitting: MutableState<Boolean>) {
    // Reading the state here makes this composable recompose when fallbackSubmitting changes,
    // which swaps the spinner and the label.
    if (fallbackSubmitting.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Text("确认创建", fontWeight = FontWeight.Black)
    }
}
