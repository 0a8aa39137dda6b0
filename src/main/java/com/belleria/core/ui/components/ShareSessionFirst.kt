/*
 * Sends a link with its title, summary and thumbnail bytes to a WeChat chat session, and hands
 * whatever err the share callback reports to handleWeChatShareError.
 */
package com.belleria.core.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.belleria.core.common.integration.WeChatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal fun shareSessionFirst(
    title: String,
    summary: String,
    url: String,
    thumb: ByteArray,
    context: Context,
    scope: CoroutineScope,
    sheetPromptJob: MutableState<Job?>,
    sheetPrompt: MutableState<String?>,
) {
    // The context, scope and both prompt states are passed through unchanged; none of them is read
    // here.
    WeChatManager.shareToSession(title, summary, url, thumb) { err ->
        handleWeChatShareError(context, scope, sheetPromptJob, sheetPrompt, err)
    }
}
