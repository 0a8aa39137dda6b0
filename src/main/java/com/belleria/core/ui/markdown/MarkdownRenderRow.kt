/*
 * Private row kinds for display; each variant holds only the strings it needs, and Spacer and
 * HorizontalRule hold none.
 */
package com.belleria.core.ui.markdown

private sealed class MarkdownRenderRow {
    data class Heading(val level: Int, val text: String) : MarkdownRenderRow()
    data object HorizontalRule : MarkdownRenderRow()
    data class UnorderedItem(val content: String) : MarkdownRenderRow()
    data class OrderedItem(val prefix: String, val content: String) : MarkdownRenderRow()
    data class Paragraph(val text: String) : MarkdownRenderRow()
    data object Spacer : MarkdownRenderRow()
    /**
     * Holds header cells, one alignment per column and body rows as cell lists; nothing here
     * checks that the lengths match.
     */
    data class Table(
        val headers: List<String>,
        val alignments: List<NcMarkdownTableAlignment>,
        val rows: List<List<String>>,
    ) : MarkdownRenderRow()
}
