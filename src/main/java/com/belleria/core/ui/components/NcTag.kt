/*
 * Maps the color enum to one base color and the size enum to text style, padding and corner
 * radius, then draws the text centered in a box with that background, an optional border and that
 * padding. Each when is an exhaustive expression over its enum, so adding an entry forces a new
 * branch here. For example, SMALL tinted RED gives small text, 5dp by 2dp padding, a 4dp radius, a
 * 10% red fill and a 50% red border.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/**
 * 自定义标签组件。
 *
 * 通过 [tinted] 参数切换**填充**与**描边**两种填色风格：
 * - `tinted = true`：描边，原色文字 + 10% 透明底 + 50% 透明边
 * - `tinted = false`：实色填充，白字 + 原色底
 *
 * 4 个尺寸：
 * - [NcTagSize.MINI]：极小
 * - [NcTagSize.SMALL]：小号
 * - [NcTagSize.MEDIUM]：中号
 * - [NcTagSize.LARGE]：大号
 *
 * @param text 标签文字
 * @param size 尺寸
 * @param color 颜色主题
 * @param tinted 是否为浅底描边风格；false = 实色填充
 * @param pill 是否为胶囊形；false = 圆角矩形
 */
@Composable
fun NcTag(
    text: String,
    modifier: Modifier = Modifier,
    size: NcTagSize = NcTagSize.MEDIUM,
    color: NcTagColor = NcTagColor.DEFAULT,
    tinted: Boolean = false,
    pill: Boolean = false,
) {
    // This base color feeds the background, text and border alike, not only the background.
    val bgColor = when (color) {
        NcTagColor.DEFAULT -> NcColors.textGrey
        NcTagColor.RED -> Color(0xFFF95656)
        NcTagColor.GREEN -> Color(0xFF20A945)
        NcTagColor.ORANGE -> Color(0xFFFF891D)
        NcTagColor.BLUE -> Color(0xFF007AFF)
    }

    // tinted = 描边风格：原色文字 + 10% 透明底 + 50% 透明边；否则实色填充：白字 + 原色底
    val backgroundColor = if (tinted) bgColor.copy(alpha = 0.1f) else bgColor
    val textColor = if (tinted) bgColor else NcColors.white
    // The transparent value is never drawn, since the border is added only when tinted.
    val borderColor = if (tinted) bgColor.copy(alpha = 0.5f) else Color.Transparent

    val textStyle = when (size) {
        NcTagSize.MINI -> NcTypography.tiny
        NcTagSize.SMALL -> NcTypography.small
        NcTagSize.MEDIUM -> NcTypography.body
        NcTagSize.LARGE -> NcTypography.medium
    }

    val horizontalPadding = when (size) {
        NcTagSize.MINI -> 3.dp
        NcTagSize.SMALL -> 5.dp
        NcTagSize.MEDIUM -> 7.dp
        NcTagSize.LARGE -> 8.dp
    }

    val verticalPadding = when (size) {
        NcTagSize.MINI -> 1.dp
        NcTagSize.SMALL -> 2.dp
        NcTagSize.MEDIUM -> 3.dp
        NcTagSize.LARGE -> 4.dp
    }

    val cornerRadius = when (size) {
        NcTagSize.MINI -> 3.dp
        NcTagSize.SMALL -> 4.dp
        NcTagSize.MEDIUM -> 5.dp
        NcTagSize.LARGE -> 6.dp
    }

    // CircleShape rounds each corner by half the shorter side, giving a capsule on a wide tag;
    // cornerRadius goes unused here.
    val shape = if (pill) CircleShape else RoundedCornerShape(cornerRadius)

    // The caller's modifier comes first, so its size and padding sit outside the fill; background
    // and border precede padding, so they cover the padded area.
    Box(
        modifier = modifier
            .background(color = backgroundColor, shape = shape)
            .then(
                if (tinted) {
                    // The border uses the same shape, so it follows the fill's outline.
                    Modifier.border(width = 1.dp, color = borderColor, shape = shape)
                } else {
                    Modifier
                },
            )
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        contentAlignment = Alignment.Center,
    ) {
        // No line limit is set, so long text can wrap inside the tag.
        Text(
            text = text,
            color = textColor,
            style = textStyle,
        )
    }
}
