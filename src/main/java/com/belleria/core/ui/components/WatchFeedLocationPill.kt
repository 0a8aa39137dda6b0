/*
 * Draws a one-line location row: a 14dp icon, then the trimmed text in grey 12sp medium type. When
 * the text is blank, nothing is drawn.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.R

/** 地点条文字颜色 */
private val WatchFeedLocationPillText = Color(0xFF6E788D)

@Composable
fun WatchFeedLocationPill(
    locationText: String,
    modifier: Modifier = Modifier,
) {
    // Trimming comes first, so input of only whitespace, such as "  ", counts as empty and the row
    // is skipped.
    val label = locationText.trim()
    // The early return draws nothing, so the caller's modifier and its padding take up no space
    // either.
    if (label.isEmpty()) return
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // A null contentDescription marks the icon as decorative, so screen readers read only the
        // location text.
        Image(
            painter = painterResource(R.drawable.nc_goplay_search_icon_adr),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
        // A weight with fill = false lets long text shrink and end in an ellipsis, keeping the
        // icon in view. Short text takes only its own width.
        Text(
            text = label,
            modifier = Modifier
                .padding(start = 6.dp)
                .weight(1f, fill = false),
            color = WatchFeedLocationPillText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 17.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
        )
    }
}
