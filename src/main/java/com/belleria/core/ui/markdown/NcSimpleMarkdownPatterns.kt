/*
 * Shares line-level regexes for headings, lists and rules, plus an inline bold-span pattern.
 */
package com.belleria.core.ui.markdown

internal object NcSimpleMarkdownPatterns {
    val heading = Regex("^\\s{0,3}(#{1,6})\\s+(.+)$")
    val orderedList = Regex("^\\s*(\\d+)\\.\\s+(.+)$")
    val unorderedList = Regex("^\\s*[*\\-+]\\s+(.+)$")

    /** 忽略行首最多 3 个空格。 */
    val horizontalRule = Regex("^\\s{0,3}(?:(?:-\\s*){3,}|(?:\\*\\s*){3,}|(?:_\\s*){3,})$")
    /**
     * The match is non-greedy, and either marker may close either, so "**a__" matches.
     */
    val bold = Regex("(?:\\*\\*|__)(.+?)(?:\\*\\*|__)")
}
