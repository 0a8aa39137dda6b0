package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

// Default checkout card state provider: never supplies a state.
internal object InterleavedBubbleNoOpLambda : (AiChatCheckoutPreviewTarget, Boolean) -> AiChatCheckoutCardState? {
    /**
     * Both arguments are ignored, so callers must handle a null state.
     */
    override fun invoke(
        target: AiChatCheckoutPreviewTarget,
        checked: Boolean,
    ): AiChatCheckoutCardState? = null
}
