/*
 * Opens a URL from a chat item with an ACTION_VIEW intent, and shows weak prompts for unsupported
 * or failing links.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import com.belleria.core.ui.components.NcWeakPrompt

private class ExternalLinkOpener(
    private val scope: LazyItemScope,
    private val context: Context,
) : (String) -> Unit {
    override fun invoke(url: String) {
        val context = context
        val opened = runCatching {
            // Only http and https prefixes, in any case, reach startActivity. Any other URL just
            // shows a prompt and still counts as opened.
            if (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                NcWeakPrompt.show("暂不支持打开该文件")
            }
        }.isSuccess
        // An exception from startActivity or the parse makes runCatching fail, which leads to the
        // failure prompt.
        if (!opened) NcWeakPrompt.show("无法打开该文件")
    }
}
