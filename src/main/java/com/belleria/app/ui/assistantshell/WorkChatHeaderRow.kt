/*
 * Draws one agent header row with the agent's name on the left, an optional status label pushed to
 * the right, and a small status dot at the end. Availability dims the whole row and picks the dot
 * colour, while selection only recolours the name.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.sidecar.domain.SidecarAgentInstance

@Composable
internal fun WorkChatHeaderRow(
    available: Boolean,
    agent: SidecarAgentInstance,
    isSelected: Boolean,
    statusLabel: String,
) {
    // An unavailable agent draws the entire row, dot included, at 0.72 alpha, so its hint-coloured
    // text is dimmed twice.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (available) 1f else 0.72f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selection wins over availability, so a selected but unavailable agent still shows its
        // name in PRIMARY600.
        Text(
            agent.displayName,
            color = if (isSelected) SocialDesignTokens.PRIMARY600 else if (available) WorkChatTokens.textBody else WorkChatTokens.textHint,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The weighted spacer takes all leftover width, so the label and dot sit flush right
        // however short the name is.
        Spacer(Modifier.weight(1f))
        // An empty label drops the text and its 8dp gap, leaving only the dot after the spacer.
        if (statusLabel.isNotEmpty()) {
            Text(
                statusLabel,
                color = WorkChatTokens.textHint,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.End,
                maxLines = 2,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .widthIn(max = 180.dp),
            )
        }
        // The dot is drawn in every case, with its colour chosen by availability.
        Box(
            Modifier
                .padding(start = 8.dp)
                .size(8.dp)
                .clip(CircleShape)
                .background(if (available) WorkChatTokens.successDot else WorkChatTokens.unavailableDot),
        )
    }
}
