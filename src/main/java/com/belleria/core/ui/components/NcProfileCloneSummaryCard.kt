/*
 * Renders a full-width card with a rounded gradient border, a faint gradient fill, a fixed title
 * above caller-supplied text, and a robot image pinned to the top-right. An outer Box stacks two
 * children: the card, pushed down by half the robot's height, and the image aligned to the top
 * end, so the image overlaps the card's top edge. One accent brush paints the border and both
 * texts, and the card's larger end padding keeps text clear of the image.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.belleria.core.ui.R

private val ProfileCloneSummaryTitle = "{ AI探查 }"
private val ProfileCloneSummaryCornerRadius = 16.dp
private val ProfileCloneSummaryBorderWidth = 1.dp
private val ProfileCloneSummaryRobotWidth = 45.dp
/**
 * Half of this height becomes the card's top offset, so changing it also moves the card.
 */
private val ProfileCloneSummaryRobotHeight = 40.dp
/** 卡片顶部预留机器人高度的一半，使机器人一半超出边框 */
private val ProfileCloneSummaryRobotTopReserve = ProfileCloneSummaryRobotHeight / 2
/** 机器人右缩进 */
private val ProfileCloneSummaryRobotEndInset = 12.dp
/** 为右上机器人预留文字区右侧空间，避免遮挡 */
private val ProfileCloneSummaryContentEndPadding = 44.dp
/**
 * Stop positions are fractions along a horizontal gradient; the pink-to-blue blend passes through
 * purple just before the midpoint.
 */
private val ProfileCloneSummaryAccentGradientStops = arrayOf(
    0f to Color(0xFFF34D91),
    0.4804f to Color(0xFF904BFA),
    1f to Color(0xFF395FF2),
)
/**
 * The same colors and positions as the accent stops at 10% alpha, so the fill is a pale copy of
 * the border gradient.
 */
private val ProfileCloneSummaryFillGradientStops = arrayOf(
    0f to Color(0xFFF34D91).copy(alpha = 0.10f),
    0.4804f to Color(0xFF904BFA).copy(alpha = 0.10f),
    1f to Color(0xFF395FF2).copy(alpha = 0.10f),
)

/**
 * 「AI 探查」卡片：渐变描边与渐变文字，低透明度渐变底；标题+内容双字段，右上角带机器人图片。
 */
@Composable
fun NcProfileCloneSummaryCard(
    content: String,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(ProfileCloneSummaryCornerRadius)
    // With default start and end, a horizontal gradient stretches across the width of whatever it
    // paints, so the border and each text line get the full sweep over their own widths.
    val accentBrush = Brush.horizontalGradient(
        colorStops = ProfileCloneSummaryAccentGradientStops,
    )
    val fillBrush = Brush.horizontalGradient(
        colorStops = ProfileCloneSummaryFillGradientStops,
    )

    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Modifier order matters: top padding sits outside the clip, leaving a transparent band
        // for the robot; the clip comes before drawBehind so the painting follows the rounded
        // shape; and the inner padding comes last, so the painting covers the whole card while
        // only the text is inset.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = ProfileCloneSummaryRobotTopReserve)
                .clip(shape)
                .drawBehind {
                    val w = size.width
                    val h = size.height
                    val cornerPx = ProfileCloneSummaryCornerRadius.toPx()
                    val strokePx = ProfileCloneSummaryBorderWidth.toPx()

                    // A stroke is centered on the outline, so its outer half falls outside the
                    // clip.
                    drawRoundRect(
                        brush = accentBrush,
                        size = size,
                        cornerRadius = CornerRadius(cornerPx, cornerPx),
                        style = Stroke(width = strokePx),
                    )

                    // Capping the inset at half the shorter side keeps it from exceeding the card
                    // on tiny sizes. For example, a 300×100 px card with a 3 px stroke and 48 px
                    // corners gets a 294×94 fill with 45 px corners.
                    val inset = strokePx.coerceAtMost(minOf(w, h) / 2f)
                    val innerW = (w - 2f * inset).coerceAtLeast(0f)
                    val innerH = (h - 2f * inset).coerceAtLeast(0f)
                    val innerCorner = (cornerPx - inset).coerceAtLeast(0f)
                    drawRoundRect(
                        brush = fillBrush,
                        topLeft = Offset(inset, inset),
                        size = Size(innerW, innerH),
                        cornerRadius = CornerRadius(innerCorner, innerCorner),
                    )
                }
                .padding(
                    start = 16.dp,
                    top = 14.dp,
                    end = ProfileCloneSummaryContentEndPadding,
                    bottom = 14.dp,
                ),
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = ProfileCloneSummaryTitle,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        brush = accentBrush,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                    ),
                )
                // This leaves an 8 dp gap between the title and the body text.
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = content,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        brush = accentBrush,
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                        textAlign = TextAlign.Start,
                    ),
                )
            }
        }

        // The image comes after the card in the Box and has zIndex 1, so it draws on top. Its
        // padding is applied before its size, which puts the 12 dp inset outside the image. A null
        // description makes accessibility services skip it.
        Image(
            painter = painterResource(R.drawable.nc_profile_clone_summary_robot),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .zIndex(1f)
                .padding(end = ProfileCloneSummaryRobotEndInset)
                .size(
                    width = ProfileCloneSummaryRobotWidth,
                    height = ProfileCloneSummaryRobotHeight,
                ),
        )
    }
}
