/*
 * Supplies a checkout card state provider whose invoke ignores the target and flag and always
 * returns null.
 */
package com.belleria.feature.aiChat.ui

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

private object MessagePayloadNullCheckoutLambda : (AiChatCheckoutPreviewTarget, Boolean) -> Nothing? {
    override fun invoke(
        target: AiChatCheckoutPreviewTarget,
        syncCheckoutBind: Boolean
    ): Nothing? = null
}
