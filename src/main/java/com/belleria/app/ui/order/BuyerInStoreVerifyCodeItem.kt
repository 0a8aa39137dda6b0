/*
 * Shows the verification code card and handles its copy action by putting the pickup code on the
 * clipboard and showing a short prompt.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import com.belleria.core.ui.components.NcWeakPrompt

/**
 * 核销码卡片项。
 *
 * @param item 订单详情数据
 * @param clipboard 剪贴板管理器
 */
@Composable
internal fun LazyItemScope.BuyerInStoreVerifyCodeItem(
    item: BuyerInStoreOrderDetailData,
    clipboard: ClipboardManager,
) {
    // On each tap, pickupCode goes to the clipboard as an AnnotatedString, and the confirmation
    // prompt is shown afterward.
    BuyerInStoreVerifyCodeCard(
        item = item,
        onCopyCode = {
            clipboard.setText(AnnotatedString(item.pickupCode))
            NcWeakPrompt.show("核销码已复制")
        },
    )
}
