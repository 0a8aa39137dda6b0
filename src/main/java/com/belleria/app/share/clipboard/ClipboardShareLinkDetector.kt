/*
 * Turns raw clipboard text into a link to open, or null. The text passes a handled-text check,
 * extraction of the first allowed URL, normalization and a self-copy check. Any step that fails
 * returns null.
 */
package com.belleria.app.share.clipboard

import com.belleria.core.network.share.ClipboardShareLinkSelfCopyRegistry
import com.belleria.core.network.share.ShareClipboardUrlExtractor
import com.belleria.core.network.share.ShareClipboardUrlNormalizer

object ClipboardShareLinkDetector {

    /** 从剪贴板文本中提取可打开的分享链接。 */
    fun detect(clipboardText: String?): ClipboardShareLinkDetection? {
        val text = clipboardText.orEmpty()
        if (text.isBlank()) return null
        // This check runs on the whole clipboard text before any URL extraction.
        if (ClipboardShareLinkStore.isHandled(text)) return null

        val extracted = ShareClipboardUrlExtractor.extractFirstAllowedUrl(text) ?: return null
        val normalized = ShareClipboardUrlNormalizer.normalize(extracted)
        // An empty normalization result counts as no link.
        if (normalized.isEmpty()) return null
        if (ClipboardShareLinkSelfCopyRegistry.shouldSkipSelfCopy(normalized)) return null

        return ClipboardShareLinkDetection(
            normalizedUrl = normalized,
            clipboardText = text,
        )
    }
}
