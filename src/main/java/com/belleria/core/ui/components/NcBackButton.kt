package com.belleria.core.ui.components

import com.belleria.core.ui.theme.NcColors
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 统一返回按钮
 *
 * @param onClick 返回触发
 * @param modifier 修饰符，作用于点击区
 * @param tint 图标着色
 * @param size 点击区尺寸，默认 40dp
 * @param iconSize 图标视觉尺寸，默认 32dp
 */
@Composable
fun NcBackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = NcColors.textPrimary,
    size: Dp = 40.dp,
    iconSize: Dp = 32.dp,
    /** Same as [tint], under the name some screens use. */
    color: Color = tint,
) {
    // The click target is the whole size box, larger than the icon, so taps just outside the arrow
    // still count.
    Box(
        modifier = modifier
            .size(size)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon sits centred in the box; with the defaults of 40dp and 32dp, that leaves a 4dp
        // margin on each side.
        Icon(
            imageVector = Icons.Default.KeyboardArrowLeft,
            contentDescription = "返回",
            modifier = Modifier.size(iconSize),
            tint = color
        )
    }
}
