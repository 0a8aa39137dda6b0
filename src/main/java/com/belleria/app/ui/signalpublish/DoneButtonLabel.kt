/*
 * Builds the done-button label from the shared selection, appending the count once anything is
 * selected.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.belleria.core.ui.theme.NcColors

@Composable
private fun DoneButtonLabel(
    selected: MutableState<List<Uri>>,
): @Composable RowScope.() -> Unit = {
    Text(
        text = if (selected.value.isEmpty()) "\u5b8c\u6210" else "\u5b8c\u6210(${selected.value.size})",
        color = if (selected.value.isEmpty()) {
            // With nothing selected the label is dimmed white; for example, two selections give
            // the text with (2) and the accent colour.
            Color.White.copy(alpha = 0.4f)
        } else {
            NcColors.SignalPublishMediaImageAccent
        },
        fontWeight = FontWeight.SemiBold,
    )
}
