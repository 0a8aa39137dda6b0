/*
 * Lazy-list item that passes the notice text to PrivateChatSendBlockedNotice and adds no layout of
 * its own.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// 在消息列表中展示私聊发送受限提示。
@Composable
internal fun LazyItemScope.PrivateChatSendBlockedItem(
    privateSendBlockedNotice: String
) {
    PrivateChatSendBlockedNotice(message = privateSendBlockedNotice)
}
