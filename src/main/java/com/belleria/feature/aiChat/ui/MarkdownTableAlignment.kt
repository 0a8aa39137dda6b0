package com.belleria.feature.aiChat.ui

/**
 * Horizontal alignment of the cells in one markdown table column.
 */
private enum class MarkdownTableAlignment {
    Leading,
    Center,
    Trailing,
}
