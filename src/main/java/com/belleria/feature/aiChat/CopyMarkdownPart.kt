/*
 * A sealed set of three part kinds: plain text, code with an optional language, or a table.
 */
package com.belleria.feature.aiChat

internal sealed interface CopyMarkdownPart {
    data class Text(val value: String) : CopyMarkdownPart
    data class Code(val language: String?, val code: String) : CopyMarkdownPart
    data class Table(
        val headers: List<String>,
        val alignments: List<CopyMarkdownTableAlignment>,
        val rows: List<List<String>>
    ) : CopyMarkdownPart
}
