package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

private const val WEAK_PROMPT_DURATION_MS = 3000L

@Composable
fun NcWeakPromptBubble(text: String) {
    // Black at 88% alpha keeps the white body text readable over any page content.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.Black.copy(alpha = 0.88f))
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Center alignment only shows when text wraps. The bubble takes no modifier, so its width
        // comes only from the parent's constraints.
        Text(
            text = text,
            color = NcColors.white,
            style = NcTypography.body,
            textAlign = TextAlign.Center,
        )
    }
}
