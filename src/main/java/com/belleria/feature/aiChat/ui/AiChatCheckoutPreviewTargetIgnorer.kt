/*
 * A no-op callback over a checkout preview target and a Boolean.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

private object AiChatCheckoutPreviewTargetIgnorer : (AiChatCheckoutPreviewTarget, Boolean) -> Nothing? {
    /**
     * Ignores both arguments and always returns null.
     */
    override fun invoke(
        target: AiChatCheckoutPreviewTarget,
        value: Boolean,
    ): Nothing? = null
}
