/*
 * Shows the label on the fallback bounty confirm button: a small white spinner while the dialog
 * state is submitting, otherwise the bold confirm text.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.FallbackBountyConfirmLabel(dialog: ExploreFallbackBountyDialogState) {
    // isSubmitting is set to true by createFallbackBounty before it awaits the view model, so the
    // spinner covers the whole network call.
    if (dialog.isSubmitting) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        Text("确认创建", fontWeight = FontWeight.Black)
    }
}
