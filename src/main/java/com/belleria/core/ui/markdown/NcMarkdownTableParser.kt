/*
 * Recognises a pipe-delimited markdown table starting at a given line and returns its headers,
 * column alignments and body rows. Every line check goes through splitNcMarkdownTableCells, so its
 * trimming and outer-pipe rules decide what a cell is. Separate helpers estimate column widths
 * from cell text.
 */
package com.belleria.core.ui.markdown

internal fun parseNcMarkdownTableBlock(
    lines: List<String>,
    start: Int,
): NcParsedMarkdownTable? {
    // A table needs both a header line and a separator line, so starting on the last line gives
    // null.
    if (start + 1 >= lines.size) return null
    val header = lines[start]
    val separator = lines[start + 1]
    if (!looksLikeNcMarkdownTableHeader(header) || !looksLikeNcMarkdownTableSeparator(separator)) {
        return null
    }
    val headers = splitNcMarkdownTableCells(header)
    if (headers.size < 2) return null
    val alignMarkers = splitNcMarkdownTableCells(separator)
    val alignments = alignMarkers.map(::ncMarkdownTableAlignmentFromMarker).toMutableList()
    while (alignments.size < headers.size) alignments.add(NcMarkdownTableAlignment.Leading)
    while (alignments.size > headers.size) alignments.removeLast()

    val rows = mutableListOf<List<String>>()
    var row = start + 2
    // A blank line or a line with fewer than two cells ends the table, and nextIndex points at
    // that line for the caller.
    while (row < lines.size && looksLikeNcMarkdownTableRow(lines[row])) {
        val cells = splitNcMarkdownTableCells(lines[row]).toMutableList()
        // Rows are fitted to the header count, the same way as alignments: "| 1 | 2 | 3 |" under
        // two headers becomes ["1", "2"].
        while (cells.size < headers.size) cells.add("")
        while (cells.size > headers.size) cells.removeLast()
        rows.add(cells)
        row++
    }
    return NcParsedMarkdownTable(
        headers = headers,
        alignments = alignments,
        rows = rows,
        nextIndex = row,
    )
}

private fun looksLikeNcMarkdownTableHeader(line: String): Boolean =
    splitNcMarkdownTableCells(line).size >= 2

private fun looksLikeNcMarkdownTableSeparator(line: String): Boolean {
    val trimmed = line.trim()
    if (!trimmed.contains("|")) return false
    // This pattern needs at least three dashes per cell, so shorter cells such as ":-" fall
    // through to the looser check below.
    val githubStyle = Regex("^\\|?\\s*:?-{3,}:?\\s*(\\|\\s*:?-{3,}:?\\s*)+\\|?$")
    if (githubStyle.matches(trimmed)) return true
    val cells = splitNcMarkdownTableCells(trimmed)
    if (cells.size < 2) return false
    return cells.all { cell ->
        cell.replace(":", "").replace("-", "").trim().isEmpty()
    }
}

internal fun looksLikeNcMarkdownTableRow(line: String): Boolean {
    val trimmed = line.trim()
    if (trimmed.isEmpty()) return false
    return splitNcMarkdownTableCells(trimmed).size >= 2
}

internal fun splitNcMarkdownTableCells(line: String): List<String> {
    // Fullwidth vertical lines count as pipes.
    var normalized = line.replace('\uFF5C', '|')
    val pipeIndex = normalized.indexOf('|')
    // Only blank text before the first pipe is dropped, so "x | a | b" gives ["x", "a", "b"].
    if (pipeIndex > 0 && normalized.substring(0, pipeIndex).trim().isEmpty()) {
        normalized = normalized.substring(pipeIndex)
    }
    val cells = normalized.split("|").map { it.trim() }.toMutableList()
    // Drops one empty cell at each end, left by outer pipes, so "| a | b |" returns ["a", "b"].
    if (cells.firstOrNull()?.isEmpty() == true) cells.removeFirstOrNull()
    if (cells.lastOrNull()?.isEmpty() == true) cells.removeLastOrNull()
    return cells
}

internal fun estimateNcMarkdownTableColumnCharWidths(
    tableRows: List<List<String>>,
    columnCount: Int,
): List<Int> {
    if (columnCount <= 0) return emptyList()
    return (0 until columnCount).map { column ->
        tableRows.maxOf { cells ->
            val raw = cells.getOrElse(column) { "" }
            stripNcMarkdownInlineForWidthEstimate(raw).length
        }.coerceAtLeast(2)
    }
}

/**
 * Only ** and __ markers are removed, so "**ab**" counts as 2 characters while single * or ` still
 * count.
 */
internal fun stripNcMarkdownInlineForWidthEstimate(text: String): String =
    text.replace(Regex("(?:\\*\\*|__)"), "").trim()

private fun ncMarkdownTableAlignmentFromMarker(marker: String): NcMarkdownTableAlignment {
    val trimmed = marker.trim()
    val startColon = trimmed.startsWith(":")
    val endColon = trimmed.endsWith(":")
    // ":-:" gives Center, "--:" gives Trailing, and ":--" or "---" gives Leading.
    return when {
        startColon && endColon -> NcMarkdownTableAlignment.Center
        endColon -> NcMarkdownTableAlignment.Trailing
        else -> NcMarkdownTableAlignment.Leading
    }
}
