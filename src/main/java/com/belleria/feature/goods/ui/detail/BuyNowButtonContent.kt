/*
 * Chooses the inner content of the buy-now button from its own buyNowSubmitting flag, separate
 * from the cart flag. This lets the two buttons show their progress independently of each other.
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
 * 立即购买按钮内容。
 *
 * 提交中显示白色圆形进度指示器，非提交中显示"立即购买"文字。
 *
 * @param uiState 商品详情 UI 状态
 */
@Composable
fun RowScope.BuyNowButtonContent(uiState: GoodsDetailUiState) {
    if (uiState.buyNowSubmitting) {
        // The spinner is always white. It otherwise uses the same 18dp size and 2dp stroke as the
        // add-to-cart spinner.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    } else {
        Text(
            text = "立即购买",
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
