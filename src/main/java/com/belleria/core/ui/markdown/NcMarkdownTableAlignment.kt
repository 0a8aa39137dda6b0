/*
 * Alignment of one table column; a table keeps one value per column.
 */
package com.belleria.core.ui.markdown

enum class NcMarkdownTableAlignment {
    Leading,
    Center,
    Trailing,
}
