/*
 * Wraps caller content in a box with a rounded background, full width by default and optionally
 * shadowed. Shadow and background use one corner radius, and padding comes last so content sits
 * inset inside the painted area.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcSpacing

// ══════════════════════════════════════════════════
// 卡片容器
// ══════════════════════════════════════════════════

/**
 * 统一卡片容器
 * @param modifier 可选修饰符
 * @param padding 内边距，默认 [NcSpacing.cardPadding]
 * @param cornerRadius 圆角半径，默认 12.dp
 * @param backgroundColor 背景色，默认 [NcColors.white]
 * @param fillMaxWidth 是否占满宽度，默认 true
 * @param content 卡片内容
 */
@Composable
fun NcCard(
    modifier: Modifier = Modifier,
    padding: Dp = NcSpacing.cardPadding,
    cornerRadius: Dp = 12.dp,
    backgroundColor: Color = NcColors.white,
    fillMaxWidth: Boolean = true,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // Modifier order matters: padding after background keeps the padding painted, and the shadow
    // comes before the background. Any elevation of 0.dp or less adds no shadow; 4.dp draws one
    // with the card's corners.
    Box(
        modifier = modifier
            .then(if (fillMaxWidth) Modifier.fillMaxWidth() else Modifier)
            .then(if (elevation > 0.dp) Modifier.shadow(elevation, RoundedCornerShape(cornerRadius)) else Modifier)
            .background(backgroundColor, RoundedCornerShape(cornerRadius))
            .padding(padding),
        contentAlignment = Alignment.TopStart
    ) {
        // Children align to the top-start corner and overlap, since Box does not stack them.
        content()
    }
}
