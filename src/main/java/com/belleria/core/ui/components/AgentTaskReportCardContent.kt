/*
 * Renders a display-only task report card: a fixed lead-in line, a title row with a gradient pill
 * badge, an optional summary preview and a right-aligned "view details" hint with an arrow. The
 * caller's modifier is extended with an optional width cap and, when bordered, a white rounded
 * frame with inner padding. The card itself handles no clicks.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.markdown.ncMarkdownToPlainTextPreview

/**
 * Agent 任务汇报卡片（纯展示）。
 */
@Composable
fun AgentTaskReportCardContent(
    taskTitle: String,
    summary: String,
    modifier: Modifier = Modifier,
    /** 非 null 时限制宽度上限。 */
    maxWidth: Dp? = null,
    bordered: Boolean = true,
) {
    // A blank or whitespace-only title falls back to the default heading, so the title row is
    // never empty.
    val title = taskTitle.trim().ifEmpty { "任务汇报" }
    // The summary passes through ncMarkdownToPlainTextPreview. An empty result becomes null, which
    // hides the summary text further down.
    val summaryPlain = ncMarkdownToPlainTextPreview(summary)
        .takeIf { it.isNotEmpty() }

    // Modifiers are appended in order: width cap first, then clip, background, border and padding.
    // As a result, the padding sits inside the border and the background fills only the clipped
    // shape.
    var outer = modifier
    if (maxWidth != null) {
        outer = outer.widthIn(max = maxWidth)
    }
    // Without the frame the card draws no background, border or padding of its own, leaving those
    // to the caller's modifier.
    if (bordered) {
        outer = outer
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(20.dp))
            .padding(16.dp)
    }

    Column(
        modifier = outer,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = "任务已完成，快来看看吧",
            color = Color(0xFF64748B),
            fontSize = 13.sp,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Weight 1 lets the title take the remaining row width and ellipsize, so the badge
            // keeps its natural size on the right.
            Text(
                modifier = Modifier.weight(1f),
                text = title,
                color = Color(0xFF0F172A),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val pillWeb = Brush.horizontalGradient(
                listOf(
                    Color(0xFFEEF2FF),
                    Color(0xFFEFF6FF),
                ),
            )
            // A 999.dp corner radius is far larger than half the badge height, so both ends become
            // fully rounded into a pill.
            Text(
                modifier = Modifier
                    .background(pillWeb, RoundedCornerShape(999.dp))
                    .border(1.dp, Color(0xFFC7D2FE), RoundedCornerShape(999.dp))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                text = "任务汇报",
                color = Color(0xFF395FF2),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        if (summaryPlain != null) {
            Text(
                text = summaryPlain,
                color = Color(0xFF475569),
                fontSize = 13.sp,
                lineHeight = 18.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Arrangement.End pushes the label and arrow to the right edge. The arrow has a null
        // content description, so accessibility services read only the adjacent text.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "查看详情",
                color = Color(0xFF395FF2),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF395FF2),
            )
        }
    }
}
