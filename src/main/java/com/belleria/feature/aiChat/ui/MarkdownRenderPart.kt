/*
 * Pieces a Markdown message is split into for rendering: plain text, code blocks and tables.
 */
package com.belleria.feature.aiChat.ui

private sealed interface MarkdownRenderPart {
    data class Text(val value: String) : MarkdownRenderPart
    /**
     * language is null when the code block names none.
     */
    data class Code(val language: String?, val code: String) : MarkdownRenderPart
    data class Table(
        val headers: List<String>,
        val alignments: List<MarkdownTableAlignment>,
        val rows: List<List<String>>,
    ) : MarkdownRenderPart
}
