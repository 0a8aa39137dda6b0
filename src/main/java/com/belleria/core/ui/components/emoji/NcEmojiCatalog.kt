/*
 * Builds the emoji panel's fixed category list once, turning each Unicode code point range into
 * one single-character string per point, in range order.
 */
package com.belleria.core.ui.components.emoji

/** 表情面板的分类与表情，按 Unicode 表情区段生成。 */
object NcEmojiCatalog {
    val categories: List<NcEmojiCategory> = listOf(
        category("smileys", "笑脸", 0x1F600..0x1F64F),
        category("hearts", "爱心", 0x1F493..0x1F49F),
        category("animals", "动物", 0x1F400..0x1F43F),
        category("food", "美食", 0x1F345..0x1F37F),
        category("activities", "活动", 0x1F3A0..0x1F3C4),
    )

    /**
     * Character.toChars yields a surrogate pair for these code points; for example,
     * 0x1F600..0x1F64F gives 80 two-char strings.
     */
    private fun category(id: String, label: String, codePoints: IntRange) =
        NcEmojiCategory(id = id, label = label, emojis = codePoints.map { String(Character.toChars(it)) })
}
