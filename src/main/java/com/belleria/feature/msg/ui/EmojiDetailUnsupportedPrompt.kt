/*
 * Stateless singleton that only shows a weak prompt saying emoji details are not supported.
 */
package com.belleria.feature.msg.ui

import com.belleria.core.ui.components.NcWeakPrompt

// 表情详情入口：目前只提示暂不支持。
internal object EmojiDetailUnsupportedPrompt : () -> Unit {
    // 点击表情详情时统一提示“详情暂不支持”。
    override fun invoke() {
        NcWeakPrompt.show("表情详情暂不支持")
    }

}
