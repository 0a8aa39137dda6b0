/*
 * Returns the first clipboard item as text, but only after both consents pass. A missing service,
 * clip or item returns null, as does an empty clip.
 */
package com.belleria.app.share.clipboard

import android.content.ClipboardManager
import android.content.Context

object ClipboardShareLinkReader {

    /** 读取当前剪贴板纯文本；未获隐私协议或专项授权时返回 null。 */
    fun readText(context: Context): String? {
        if (!ClipboardShareAccessPolicy.canDetectShareLinkFromClipboard()) return null
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return null
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount <= 0) return null
        val item = clip.getItemAt(0) ?: return null
        // coerceToText also turns non-text items, such as URIs, into text where possible.
        return item.coerceToText(context)?.toString()
    }
}
