/*
 * Holds one parsed table, where nextIndex is the first line index after it.
 */
package com.belleria.core.ui.markdown

internal data class NcParsedMarkdownTable(
    val headers: List<String>,
    val alignments: List<NcMarkdownTableAlignment>,
    val rows: List<List<String>>,
    val nextIndex: Int,
)
