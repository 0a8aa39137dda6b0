package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun ExploreCardExploreContentTags(
    tags: List<String>,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // Trimming comes before the blank filter so whitespace-only tags are dropped, and take(3)
    // comes last so dropped blanks never use up one of the three slots.
    val visibleTags = tags.map(String::trim).filter(String::isNotEmpty).take(3)
    // With no visible tags nothing is emitted, so callers get no empty Row taking space.
    if (visibleTags.isEmpty()) return

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4f.dp * scale),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the exact trimmed tag "满员" turns red; every other tag uses the slate colour.
        visibleTags.forEach { tag ->
            val tagColor = when (tag) {
                "满员" -> Color(0xFFDC2626)
                else -> Color(0xFF475569)
            }
            // Spacing, padding and text sizes scale with scale, but the border width and pill
            // radius stay fixed.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color(0xFFF8FAFC))
                    .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(999.dp))
                    .padding(horizontal = 5f.dp * scale, vertical = 2f.dp * scale),
            ) {
                Text(
                    text = tag,
                    color = tagColor,
                    fontSize = 8f.sp * scale,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 10f.sp * scale,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                )
            }
        }
    }
}

private fun ExploreCardModel.tagTone(): ExploreCardTagTone {
    // Any label not listed here, however unexpected, falls back to Group.
    return when (label) {
        "人" -> ExploreCardTagTone.User
        "活动" -> ExploreCardTagTone.Activity
        "内容" -> ExploreCardTagTone.Content
        else -> ExploreCardTagTone.Group
    }
}
