/*
 * Click handler that only shows a weak prompt for emoji detail.
 */
package com.belleria.feature.msg.ui

import com.belleria.core.ui.components.NcWeakPrompt

private object EmojiDetailUnsupported : () -> Unit {
    override fun invoke() {
        NcWeakPrompt.show("表情详情暂不支持")
    }
}
