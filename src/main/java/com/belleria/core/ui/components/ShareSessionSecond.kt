/*
 * Passes shareUrl, title, summary and thumb to WeChatManager.shareToSession, then forwards the
 * callback's err to handleWeChatShareError together with the context, the scope and both prompt
 * states.
 */
package com.belleria.core.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.core.common.integration.WeChatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal fun shareSessionSecond(
    title: String,
    summary: String,
    shareUrl: String,
    thumb: ByteArray,
    context: Context,
    scope: CoroutineScope,
    sheetPromptJob: MutableState<Job?>,
    sheetPrompt: MutableState<String?>,
) {
    // The function returns Unit, so err is dealt with inside this callback rather than by the
    // caller.
    WeChatManager.shareToSession(title, summary, shareUrl, thumb) { err ->
        handleWeChatShareError(context, scope, sheetPromptJob, sheetPrompt, err)
    }
}
