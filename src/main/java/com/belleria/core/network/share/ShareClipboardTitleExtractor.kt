/*
 * Pulls a display title from share text by taking what comes before the first http(s) or
 * custom-scheme URL and stripping one leading emoji. It also builds the bracketed confirm message
 * from a type label and a title.
 */
package com.belleria.core.network.share

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * 从剪贴板分享文案中提取标题展示名。
 */
object ShareClipboardTitleExtractor {

    private val LEADING_EMOJIS = listOf(
        "✨", "🎉", "💰", "📍", "👥", "👤", "🔍", "🛒", "🔗"
    )

    private val URL_IN_TEXT_PATTERN = Regex(
        """(https?://\S+|belleria://\S+)""",
        RegexOption.IGNORE_CASE,
    )

    /** 返回 URL 之前、去掉前导 emoji 后的标题；无法提取时返回 null。 */
    fun extractTitle(clipboardText: String): String? {
        val trimmed = clipboardText.trim()
        if (trimmed.isEmpty()) return null

        val urlStart = findUrlStartIndex(trimmed) ?: return null
        // A URL at index 0 means no text precedes it, so there is no title.
        if (urlStart <= 0) return null

        var title = trimmed.substring(0, urlStart).trim()
        if (title.isEmpty()) return null

        for (emoji in LEADING_EMOJIS) {
            if (title.startsWith(emoji)) {
                title = title.removePrefix(emoji).trim()
                break
            }
        }
        return title.ifEmpty { null }
    }

    fun buildConfirmMessage(contentTypeLabel: String, title: String): String {
        // A blank label falls back to the default; e.g. ("商品", "") gives 【商品】.
        val type = contentTypeLabel.trim().ifEmpty { ShareClipboardContentTypeLabel.DEFAULT }
        val resolvedTitle = title.trim()
        return if (resolvedTitle.isEmpty()) {
            "【$type】"
        } else {
            "【$type】$resolvedTitle"
        }
    }

    private fun findUrlStartIndex(text: String): Int? {
        val match = URL_IN_TEXT_PATTERN.find(text) ?: return null
        return match.range.first
    }
}
