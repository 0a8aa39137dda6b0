/*
 * Horizontal alignment of a Markdown table column's cells.
 */
package com.belleria.feature.aiChat.ui

internal enum class MarkdownTableAlignment {
    Leading,
    Center,
    Trailing,
}
