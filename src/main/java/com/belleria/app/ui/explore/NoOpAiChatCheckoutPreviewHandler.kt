/*
 * Provides a stateless checkout-preview handler usable as a function value; it ignores both
 * arguments and always returns null.
 */
package com.belleria.app.ui.explore

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

private data object NoOpAiChatCheckoutPreviewHandler : (AiChatCheckoutPreviewTarget, Boolean) -> Nothing? {
    override fun invoke(
        target: AiChatCheckoutPreviewTarget,
        defaultVipProduct: Boolean,
    ): Nothing? = null
}
