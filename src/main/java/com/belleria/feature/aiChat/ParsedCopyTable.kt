/*
 * Holds table headers, alignments and rows, together with an integer nextIndex.
 */
package com.belleria.feature.aiChat

internal data class ParsedCopyTable(
    val headers: List<String>,
    val alignments: List<CopyMarkdownTableAlignment>,
    val rows: List<List<String>>,
    val nextIndex: Int
)
