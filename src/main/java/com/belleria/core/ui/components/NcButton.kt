/*
 * Builds themed Compose buttons. NcButton wraps a Material3 Button, while both
 * NcPrimaryActionButton overloads draw a clipped, clickable Row with a solid or gradient
 * background. An NcButtonSize picks the text style and padding, and for NcButton also the height,
 * through the private mappings at the bottom. The text overload computes its own padding before
 * passing to the slot overload. All three route clicks through rememberDebouncedOnClick with a 500
 * ms interval unless debounce is false.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/**
 * containerColor reaches the Button only through the default of backgroundColor, so an explicit
 * backgroundColor overrides it. Null disabled colors fall back to NcColors.PrimaryDisable and
 * NcColors.White.
 */
@Composable
fun NcButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,

    // 尺寸相关参数
    size: NcButtonSize = NcButtonSize.MEDIUM,

    // 颜色相关参数
    containerColor: Color = NcColors.Primary,
    contentColor: Color = NcColors.White,
    disabledContainerColor: Color? = null,
    disabledContentColor: Color? = null,

    // 行为相关参数
    enabled: Boolean = true,
    debounce: Boolean = true,

    // 其他样式参数
    shape: Shape = RoundedCornerShape(12.dp),
    /** Same as [containerColor], under the name some screens use. */
    backgroundColor: Color = containerColor,
) {
    // 根据尺寸设置默认值
    val buttonHeight = size.defaultNcButtonHeight()
    val textStyle = size.defaultNcButtonTextStyle()
    // For MEDIUM this gives a 32 dp height, NcTypography.medium text, and 24 dp horizontal padding
    // with zero vertical padding.
    val buttonPadding = size.defaultNcButtonPadding()

    // The wrapper is remembered on every composition even when debounce is false, which keeps the
    // composable call order stable. The flag only chooses which lambda is passed on.
    val onClickButton = rememberDebouncedOnClick(intervalMillis = 500L, onClick = onClick)

    Button(
        onClick = if (debounce) onClickButton else onClick,
        modifier = modifier.height(buttonHeight),
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor ?: NcColors.PrimaryDisable,
            disabledContentColor = disabledContentColor ?: NcColors.White,
        ),
        contentPadding = buttonPadding
    ) {
        Text(
            text = text,
            style = textStyle
        )
    }
}

@Composable
fun NcPrimaryActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    debounce: Boolean = true,
    height: Dp? = 48.dp,
    shape: Shape = RoundedCornerShape(999.dp),
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
    containerColor: Color? = null,
    disabledContainerColor: Color? = null,
    content: @Composable RowScope.() -> Unit
) {
    val onClickPrimaryButton = rememberDebouncedOnClick(intervalMillis = 500L, onClick = onClick)
    // A non-null containerColor gives a solid fill. When disabled, it uses disabledContainerColor
    // or else the same color at 38% alpha. A null containerColor selects the enabled or disabled
    // gradient, and disabledContainerColor is then ignored.
    val backgroundModifier = containerColor?.let { color ->
        Modifier.background(
            if (enabled) {
                color
            } else {
                disabledContainerColor ?: color.copy(alpha = 0.38f)
            }
        )
    } ?: Modifier.background(
        brush = if (enabled) {
            NcColors.PrimaryActionGradient
        } else {
            NcColors.PrimaryActionDisabledGradient
        }
    )
    // clip comes before background and clickable so the fill and click feedback stay inside the
    // shape. padding comes last so the padded area is still clickable. A null height leaves the
    // Row sized by its content.
    Row(
        modifier = modifier
            .then(height?.let { Modifier.height(it) } ?: Modifier)
            .clip(shape)
            .then(backgroundModifier)
            .clickable(enabled = enabled, onClick = if (debounce) onClickPrimaryButton else onClick)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@Composable
fun NcPrimaryActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: NcButtonSize = NcButtonSize.MEDIUM,
    enabled: Boolean = true,
    debounce: Boolean = true,
    height: Dp? = 48.dp,
    shape: Shape = RoundedCornerShape(999.dp),
    containerColor: Color? = null,
    disabledContainerColor: Color? = null,
) {
    val textStyle = size.defaultNcButtonTextStyle()
    // Vertical padding sits inside the default 48 dp height unless height is null. For example,
    // LARGE gives 24 dp on each side and 12 dp top and bottom.
    val contentPadding = when (size) {
        NcButtonSize.MINI -> PaddingValues(horizontal = 12.dp, vertical = 4.dp)
        NcButtonSize.SMALL -> PaddingValues(horizontal = 16.dp, vertical = 6.dp)
        NcButtonSize.MEDIUM -> PaddingValues(horizontal = 16.dp, vertical = 7.dp)
        NcButtonSize.LARGE -> PaddingValues(horizontal = 24.dp, vertical = 12.dp)
    }
    NcPrimaryActionButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        debounce = debounce,
        height = height,
        shape = shape,
        contentPadding = contentPadding,
        containerColor = containerColor,
        disabledContainerColor = disabledContainerColor
    ) {
        // The text is always white with Medium weight merged over the size's style, whatever the
        // container color.
        Text(
            text = text,
            color = NcColors.White,
            style = textStyle.merge(TextStyle(fontWeight = FontWeight.Medium)),
        )
    }
}

// 扩展函数：根据尺寸获取默认高度
private fun NcButtonSize.defaultNcButtonHeight(): Dp {
    // These when expressions have no else branch, so a new NcButtonSize value needs a case here
    // and in both mappings below.
    return when (this) {
        NcButtonSize.MINI -> 24.dp
        NcButtonSize.SMALL -> 28.dp
        NcButtonSize.MEDIUM -> 32.dp
        NcButtonSize.LARGE -> 54.dp
    }
}

// 扩展函数：根据尺寸获取默认文字样式
private fun NcButtonSize.defaultNcButtonTextStyle(): TextStyle {
    // This is the only mapping shared by NcButton and the text overload of NcPrimaryActionButton.
    return when (this) {
        NcButtonSize.MINI -> NcTypography.small
        NcButtonSize.SMALL -> NcTypography.body
        NcButtonSize.MEDIUM -> NcTypography.medium
        NcButtonSize.LARGE -> NcTypography.mediumLarge
    }
}

// 扩展函数：根据尺寸获取默认内边距
private fun NcButtonSize.defaultNcButtonPadding(): PaddingValues {
    // The padding is horizontal only, so vertical space comes solely from the fixed height.
    return when (this) {
        NcButtonSize.MINI -> PaddingValues(horizontal = 12.dp)
        NcButtonSize.SMALL -> PaddingValues(horizontal = 16.dp)
        NcButtonSize.MEDIUM -> PaddingValues(horizontal = 24.dp)
        NcButtonSize.LARGE -> PaddingValues(horizontal = 32.dp)
    }
}
