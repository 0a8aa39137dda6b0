/*
 * Shares a titled link with a summary and thumbnail to the WeChat timeline instead of a chat, and
 * feeds the callback's err to handleWeChatShareError.
 */
package com.belleria.core.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.core.common.integration.WeChatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal fun shareTimelineFirst(
    title: String,
    summary: String,
    url: String,
    thumb: ByteArray,
    context: Context,
    scope: CoroutineScope,
    sheetPromptJob: MutableState<Job?>,
    sheetPrompt: MutableState<String?>,
) {
    // The context, scope and both prompt states are only forwarded to the handler and are never
    // read here.
    WeChatManager.shareToTimeline(title, summary, url, thumb) { err ->
        handleWeChatShareError(context, scope, sheetPromptJob, sheetPrompt, err)
    }
}
