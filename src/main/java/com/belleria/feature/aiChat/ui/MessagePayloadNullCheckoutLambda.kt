package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

/**
 * Ignores both arguments and always returns null, the only value a Nothing? result can hold.
 */
private object MessagePayloadNullCheckoutLambda : (AiChatCheckoutPreviewTarget, Boolean) -> Nothing? {
    override fun invoke(
        p1: AiChatCheckoutPreviewTarget,
        p2: Boolean
    ): Nothing? = null
}
