/*
 * Draws a fixed-width hint bubble with an optional centered title above centered content text. The
 * bubble is clipped, filled and outlined with one SpeechBubbleShape, so the fill and the 1 dp
 * stroke follow the same rounded body and the downward tail. Both default brushes are diagonal
 * gradients from an infinite offset to zero, which Compose resolves to the drawing size, so the
 * colors run from the bottom-right to the top-left corner. The fill colors have alpha 12 of 255,
 * so the fill is a faint tint under solid-colored border and text.
 */
package com.belleria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * AI 提示气泡
 *
 * AI 提示对话框，气泡底部带指向下方的三角形尾巴，渐变填充 + 渐变描边。
 * 默认 [titleBrush] 为 [borderBrush]。
 *
 * 用法：
 * ```
 * NcAiHintBubble(content = "当前正在处理...", modifier = Modifier.align(Alignment.BottomCenter))
 * ```
 */

/** 默认填充渐变 */
val AiHintBubbleFillBrush: Brush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0000f to Color(57, 95, 242, 12),
        0.4804f to Color(144, 75, 250, 12),
        1.0000f to Color(243, 77, 145, 12)
    ),
    start = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
    end = Offset.Zero
)

/** 默认边框渐变 */
val AiHintBubbleBorderBrush: Brush = Brush.linearGradient(
    colorStops = arrayOf(
        0.0000f to Color(0xFF395FF2),
        0.4804f to Color(0xFF904BFA),
        1.0000f to Color(0xFFF34D91)
    ),
    start = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
    end = Offset.Zero
)

/**
 * titleBrush defaults to the actual borderBrush argument, so passing only borderBrush recolors the
 * title too; when height is Dp.Unspecified no height modifier is added and the content plus
 * padding sets it.
 */
@Composable
fun NcAiHintBubble(
    content: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    /** 气泡宽度（默认 277 dp） */
    width: Dp = 277.dp,
    /** 固定高度；不指定时由内容 + padding 自然决定 */
    height: Dp = Dp.Unspecified,
    fillBrush: Brush = AiHintBubbleFillBrush,
    borderBrush: Brush = AiHintBubbleBorderBrush,
    /** 标题颜色（默认沿用 borderBrush） */
    titleBrush: Brush = borderBrush,
    fontSize: TextUnit = 14.sp,
    /** 气泡主体矩形圆角半径（默认 13 dp） */
    cornerRadius: Dp = 13.dp,
    /** 尾巴底部基宽（默认 20 dp） */
    tailBaseWidth: Dp = 20.dp,
    /** 尾巴指向下方长度（默认 7 dp） */
    tailHeight: Dp = 7.dp
) {
    // 依赖三个几何参数，调整时只在这些值变化时重新构造形状
    val shape = remember(cornerRadius, tailBaseWidth, tailHeight) {
        // The shape clamps the corner radius to half of the smaller of the width and the body
        // height, so a large cornerRadius cannot make the corners overlap.
        SpeechBubbleShape(cornerRadius, tailBaseWidth, tailHeight)
    }

    // Modifier order matters: clip comes before background so the fill stops at the bubble
    // outline, and padding comes last so it insets only the text. The bottom padding adds
    // tailHeight so text stays in the body above the tail, giving 20 + 7 = 27 dp with the
    // defaults.
    Box(
        modifier = modifier
            .width(width)
            .then(if (height == Dp.Unspecified) Modifier else Modifier.height(height))
            .clip(shape)
            .background(fillBrush)
            .border(width = 1.dp, brush = borderBrush, shape = shape)
            // 左右内边距 33dp
            .padding(horizontal = 33.dp)
            .padding(top = 20.dp)
            // 底部额外留出尾巴高度
            .padding(bottom = 20.dp + tailHeight)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // A null title removes both the title and its 4 dp spacer, while an empty string still
            // reserves both.
            if (title != null) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = fontSize,
                    style = TextStyle(brush = titleBrush, textAlign = TextAlign.Center)
                )
                Spacer(modifier = Modifier.height(4.dp))
            }
            // The line height is three more than the font size value, so the default 14 sp gives
            // 17 sp lines; the content uses borderBrush, not titleBrush.
            Text(
                text = content,
                modifier = Modifier.fillMaxWidth(),
                fontSize = fontSize,
                lineHeight = (fontSize.value + 3).sp,
                style = TextStyle(brush = borderBrush, textAlign = TextAlign.Center)
            )
        }
    }
}
