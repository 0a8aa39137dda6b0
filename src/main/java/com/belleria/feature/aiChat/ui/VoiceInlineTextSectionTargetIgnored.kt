/*
 * Callback that accepts a checkout preview target and an enabled flag, does nothing with them, and
 * always returns null.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

internal object VoiceInlineTextSectionTargetIgnored :
    Function2<AiChatCheckoutPreviewTarget, Boolean, Nothing?> {
    override operator fun invoke(target: AiChatCheckoutPreviewTarget, enabled: Boolean): Nothing? = null
}
