/*
 * Shows weak-prompt notices for share-send results through NcWeakPrompt.
 */
package com.belleria.feature.msg.share

import com.belleria.core.ui.components.NcWeakPrompt

object ImShareSendFeedback {
    fun showSuccess(message: String = "已发送") =
        NcWeakPrompt.show(message)

    fun showFailure(error: Throwable, fallback: String = "发送失败") =
        NcWeakPrompt.show(error.message?.trim()?.takeIf { it.isNotEmpty() } ?: fallback)

    fun showMessage(message: String) =
        NcWeakPrompt.show(message)
}
