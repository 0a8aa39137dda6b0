/*
 * Forwards shareUrl, title, summary and the thumbnail bytes to WeChatManager.shareToTimeline, then
 * routes the callback's err, along with the caller's context, scope and prompt states, to
 * handleWeChatShareError.
 */
package com.belleria.core.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.core.common.integration.WeChatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal fun shareTimelineSecond(
    title: String,
    summary: String,
    shareUrl: String,
    thumb: ByteArray,
    context: Context,
    scope: CoroutineScope,
    sheetPromptJob: MutableState<Job?>,
    sheetPrompt: MutableState<String?>,
) {
    // The handler is the same one the session variants call, so both share targets use one
    // error-handling path.
    WeChatManager.shareToTimeline(title, summary, shareUrl, thumb) { err ->
        handleWeChatShareError(context, scope, sheetPromptJob, sheetPrompt, err)
    }
}
