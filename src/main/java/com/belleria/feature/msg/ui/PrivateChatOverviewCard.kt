/*
 * Draws a rounded, shadowed card that summarises a private chat. It shows a small fixed label, a
 * title, an optional subtitle, a teal dot on the right and, optionally, a pill-shaped chip
 * underneath. The composable keeps no state, so its output depends only on its four parameters.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/**
 * The shadow, border and background all share this one shape, so all three follow the same 22dp
 * corners.
 */
private val CardShape = RoundedCornerShape(22.dp)
private val OverviewLabelColor = Color(0xFF94A3B8)
private val TitleColor = Color(0xFF0F172A)
private val SubtitleColor = Color(0xFF64748B)
private val CardBorder = Color(0xFFF1F5F9)
/**
 * The dot and chip colours come from the shared theme palette, while the colours above are fixed
 * ARGB values.
 */
private val TealDot = NcColors.socialSky600
private val ChipTealBg = NcColors.socialSky50
private val ChipTealBorder = NcColors.socialSky100
private val ChipTealText = NcColors.socialSky700

@Composable
fun PrivateChatOverviewCard(
    title: String,
    subtitle: String,
    showChip: Boolean,
    modifier: Modifier = Modifier,
) {
    // The modifiers run in order after the caller's modifier: shadow, then border, then a mostly
    // opaque white fill (alpha 0xE8). Padding comes last, so it insets only the content and not
    // the border. With clip = false, the shadow does not clip the card's content to the shape.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 10.dp,
                shape = CardShape,
                clip = false,
                ambientColor = Color(0x0A0F172A),
                spotColor = Color(0x120F172A),
            )
            .border(1.dp, CardBorder, CardShape)
            .background(Color(0xE8FFFFFF), CardShape)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives the text column all the width the 10dp dot leaves free. Long titles
            // then wrap instead of pushing the dot off the edge.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = "会话概览",
                    color = OverviewLabelColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.4.sp,
                )
                // An empty or whitespace-only title falls back to a fixed placeholder, so the
                // title line always shows text.
                Text(
                    text = title.ifBlank { "聊天" },
                    modifier = Modifier.padding(top = 4.dp),
                    color = TitleColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                // A blank subtitle is dropped completely, so no stray 4dp gap is left under the
                // title.
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        modifier = Modifier.padding(top = 4.dp),
                        color = SubtitleColor,
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                }
            }
            // RoundedCornerShape(50) uses 50 percent corners, which turns the 10dp square into a
            // circle. The 2dp top padding moves it slightly down from the top of the label.
            Box(
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(10.dp)
                    .background(TealDot, RoundedCornerShape(50)),
            )
        }
        // The chip row only joins the layout when showChip is true, and it adds 10dp of space
        // above itself.
        if (showChip) {
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The 999dp corner radius is clamped to half the chip's height, which makes a
                // pill. The border is drawn before the fill.
                Text(
                    text = "对方数字分身",
                    modifier = Modifier
                        .border(1.dp, ChipTealBorder, RoundedCornerShape(999.dp))
                        .background(ChipTealBg, RoundedCornerShape(999.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = ChipTealText,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
