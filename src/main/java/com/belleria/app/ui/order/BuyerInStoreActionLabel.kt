/*
 * Renders the label text for the buyer's in-store order action button, picking a comment or cancel
 * action from the order data.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 动作按钮标签。
 *
 * @param item 订单详情数据
 */
@Composable
internal fun RowScope.BuyerInStoreActionLabel(
    item: BuyerInStoreOrderDetailData,
) {
    // Only canComment decides the text: true shows the comment label, and false shows the
    // cancel-order label, whatever the order's other state.
    Text(
        text = if (item.canComment) "发表评论" else "取消订单",
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
    )
}
