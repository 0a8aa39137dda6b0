/*
 * Renders the order info card with a copy action that puts the order number on the clipboard and
 * shows a short prompt.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * 订单信息项：复制订单号到剪贴板并提示。
 */
@Composable
internal fun LazyItemScope.OrderInfoItemContent(
  item: OrderDetailGatewayItem,
  clipboard: ClipboardManager
) {
  // Keyed on both clipboard and item, so the copied number always matches the item currently
  // shown.
  val onCopy: () -> Unit = remember(clipboard, item) {
    {
      clipboard.setText(AnnotatedString(item.orderNo))
      NcWeakPrompt.show("复制成功")
    }
  }
  OrderInfoCard(item, onCopy)
}
