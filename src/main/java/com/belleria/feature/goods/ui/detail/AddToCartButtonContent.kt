/*
 * Chooses the inner content of the add-to-cart button from the cartSubmitting flag in the detail
 * UI state: a spinner while submitting, otherwise the label. As a RowScope extension, it can only
 * be called inside a Row scope.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.goods.GoodsDetailUiState

/**
 * 加入购物车按钮内容。
 *
 * 提交中显示圆形进度指示器，非提交中显示"加入购物车"文字。
 *
 * @param uiState 商品详情 UI 状态
 * @param buttonBlueColor 按钮蓝色
 */
@Composable
fun RowScope.AddToCartButtonContent(uiState: GoodsDetailUiState, buttonBlueColor: Color) {
    if (uiState.cartSubmitting) {
        // The tint comes from the caller, unlike the buy-now spinner, which is always white.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = buttonBlueColor,
            strokeWidth = 2.dp,
        )
    } else {
        Text(
            text = "加入购物车",
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
