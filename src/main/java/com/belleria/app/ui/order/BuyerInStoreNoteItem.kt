/*
 * Shows the order's note text as a small grey line inside a lazy-list item.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * 备注文本。
 *
 * @param item 订单详情数据
 */
@Composable
internal fun LazyItemScope.BuyerInStoreNoteItem(
    item: BuyerInStoreOrderDetailData,
) {
    // noteText is shown as given, with no blank check here, so an empty note still emits an empty
    // Text.
    Text(
        text = item.noteText,
        color = Color(0xFF6C7288),
        fontSize = 12.sp,
    )
}
