/*
 * Holds a parsed Markdown table's headers, per-column alignments, rows and a next index.
 */
package com.belleria.feature.aiChat.ui

private data class ParsedTable(
    val headers: List<String>,
    val alignments: List<MarkdownTableAlignment>,
    val rows: List<List<String>>,
    val nextIndex: Int,
)
