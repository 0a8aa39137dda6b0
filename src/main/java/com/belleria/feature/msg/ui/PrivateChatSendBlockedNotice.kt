/*
 * Shows a message as a centered, pill-shaped notice across the full width, with selectable text so
 * the user can copy it.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

@Composable
fun PrivateChatSendBlockedNotice(
    message: String,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth with center alignment keeps the pill horizontally centered while the Text only
    // wraps its own content.
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // SelectionContainer lets the user long-press the notice and copy the message.
        SelectionContainer {
            // A 999.dp radius is larger than half the pill's height, so both ends render fully
            // round. The clip comes first so the border and background stay inside that shape, and
            // padding comes last so the space falls inside the pill.
            Text(
                text = message,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .border(
                        width = 1.dp,
                        color = NcColors.socialSky100,
                        shape = RoundedCornerShape(999.dp),
                    )
                    .background(
                        color = NcColors.socialSky50,
                        shape = RoundedCornerShape(999.dp),
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = NcColors.socialSky700,
                fontSize = 11.sp,
                lineHeight = 16.sp,
            )
        }
    }
}
