/*
 * A preview callback that ignores its target and flag and always returns null.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

internal object CheckoutPreviewNoOp : (AiChatCheckoutPreviewTarget, Boolean) -> Nothing? {
    override fun invoke(target: AiChatCheckoutPreviewTarget, flag: Boolean): Nothing? = null
}
