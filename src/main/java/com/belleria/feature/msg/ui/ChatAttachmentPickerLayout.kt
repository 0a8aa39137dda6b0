/*
 * Shared layout pieces for the chat attachment picker: a fixed bottom content padding and a
 * full-width footer that centres a small spinner beside a grey label while another page is
 * loading.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/**
 * A constant 120 dp gap for the bottom of the picker's content; it is fixed, not measured from any
 * other element.
 */
val ChatAttachmentPickerBottomContentPadding = 120.dp

@Composable
fun ChatAttachmentPagingLoadingFooter() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        androidx.compose.foundation.layout.Row(verticalAlignment = Alignment.CenterVertically) {
            // The 10 dp end padding spaces the spinner from the label; with no progress value
            // given, the indicator spins indeterminately.
            CircularProgressIndicator(
                modifier = Modifier.padding(end = 10.dp),
                strokeWidth = 2.dp,
                color = NcColors.socialSky600,
            )
            Text(text = "加载更多中...", color = Color(0xFF64748B), fontSize = 12.sp)
        }
    }
}
