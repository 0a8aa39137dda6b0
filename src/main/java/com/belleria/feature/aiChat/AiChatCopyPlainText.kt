/*
 * Turns an assistant chat message written in Markdown into plain text for copying. The text first
 * loses its markers and blank lines. Outside code fences it is then normalized: line breaks, HTML
 * breaks, escaped sequences, table layout, headings and list prefixes. Finally it is split into
 * text, fenced code and table parts, each flattened separately and joined by newlines. All helpers
 * are stateless and share regexes compiled once at file level.
 */
package com.belleria.feature.aiChat

/**
 * Blank lines are removed before the Markdown conversion, so source paragraph breaks are gone;
 * text that is only whitespace after that returns "" without converting.
 */
fun buildAssistantCopyPlainText(raw: String): String {
    val withoutMarkers = stripCardMarkers(raw)
    val collapsed = collapseBlankLinesForCopy(withoutMarkers)
    if (collapsed.isBlank()) return ""
    return markdownToPlainTextForCopy(collapsed)
}

/**
 * Returns the raw message, not the plain text; null while streaming or when the full conversion,
 * run here only as a test, leaves nothing visible.
 */
fun copyableAiChatMessageText(raw: String, isStreaming: Boolean): String? {
    if (isStreaming) return null
    return raw.takeIf { buildAssistantCopyPlainText(it).isNotBlank() }
}

/**
 * E.g. "a  \n\n  \nb" becomes "a\nb".
 */
private fun collapseBlankLinesForCopy(text: String): String {
    return text
        .lineSequence()
        .map { it.trimEnd() }
        .filterNot { it.isBlank() }
        .joinToString("\n")
}

/**
 * Text blocks are flattened line by line, code is only trimmed, and tables row by row; blank
 * results are dropped and the rest joined with single newlines.
 */
private fun markdownToPlainTextForCopy(raw: String): String {
    val normalized = normalizedMarkdownSourceForCopy(raw)

    return splitCopyMarkdownParts(normalized)
        .mapNotNull { part ->
            when (part) {
                is CopyMarkdownPart.Text -> plainTextBlock(part.value)
                is CopyMarkdownPart.Code -> part.code.trim()
                is CopyMarkdownPart.Table -> plainTable(part)
            }
        }
        .filter { it.isNotBlank() }
        .joinToString("\n")
        .trim()
}

/**
 * E.g. "## Plan" gives "Plan", "2. **Go**" gives "2. Go", "- tea" gives "• tea".
 */
private fun plainTextBlock(content: String): String {
    return content
        .lineSequence()
        .mapNotNull { line ->
            if (line.isBlank()) return@mapNotNull null
            // Checked before the list parsers: the list normalizer turns "---" into "- --", which
            // this regex still treats as a rule rather than a bullet.
            if (copyHorizontalRuleRegex.matches(line)) return@mapNotNull null
            parseCopyHeading(line)?.let { (_, text) -> return@mapNotNull plainInlineMarkdown(text) }

            parseCopyOrderedList(line)?.let { (number, text) -> return@mapNotNull "$number. ${plainInlineMarkdown(text)}" }
            parseCopyUnorderedList(line)?.let { text -> return@mapNotNull "• ${plainInlineMarkdown(text)}" }

            plainInlineMarkdown(line)
        }
        .joinToString("\n")
}

/**
 * Links go first so their brackets do not feed later patterns, keeping the label or, when it is
 * empty, the target. Bold goes before the single-mark italics, whose lookarounds refuse a mark
 * touching another.
 */
private fun plainInlineMarkdown(text: String): String {
    return text
        .replace(copyLinkRegex) { match ->
            val label = match.groupValues[1].trim()
            val url = match.groupValues[2].trim()
            if (label.isNotEmpty()) label else url
        }
        .replace(copyBoldRegex) { it.groupValues[1] }
        .replace(copyItalicAsteriskRegex) { it.groupValues[1] }
        .replace(copyItalicUnderscoreRegex) { it.groupValues[1] }
        .replace(copyInlineCodeRegex) { it.groupValues[1] }
        .trim()
}

/**
 * Cells are joined with single spaces and alignments are ignored; a row whose cells all flatten to
 * empty is dropped.
 */
private fun plainTable(part: CopyMarkdownPart.Table): String {
    val rows = mutableListOf<String>()
    rows += part.headers.joinToString(" ") { plainInlineMarkdown(it) }
    part.rows.forEach { row ->
        rows += row.joinToString(" ") { plainInlineMarkdown(it) }
    }
    return rows.filter { it.isNotBlank() }.joinToString("\n")
}

private val copyHeadingRegex = Regex("""^\s{0,3}(#{1,6})\s+(.+)$""")
private val copyOrderedListRegex = Regex("""^\s*(\d+)\.\s+(.+)$""")
private val copyUnorderedListRegex = Regex("""^\s*[*\-+]\s+(.+)$""")
private val copyHorizontalRuleRegex = Regex("""^\s{0,3}(?:(?:-\s*){3,}|(?:\*\s*){3,}|(?:_\s*){3,})$""")
private val copyBoldRegex = Regex("""(?:\*\*|__)(.+?)(?:\*\*|__)""")
private val copyCodeFenceRegex = Regex("""```([A-Za-z0-9_\-#+.]*)?[ \t]*\n([\s\S]*?)```""")
private val copyLinkRegex = Regex("""\[([^\]]*)\]\(([^)]+)\)""")
private val copyInlineCodeRegex = Regex("""`([^`]+)`""")
private val copyItalicAsteriskRegex = Regex("""(?<!\*)\*(?!\*)(.+?)(?<!\*)\*(?!\*)""")
private val copyItalicUnderscoreRegex = Regex("""(?<!_)_(?!_)(.+?)(?<!_)_(?!_)""")

private fun parseCopyHeading(line: String): Pair<Int, String>? {
    val match = copyHeadingRegex.find(line) ?: return null
    return match.groupValues[1].length to match.groupValues[2]
}

private fun parseCopyOrderedList(line: String): Pair<String, String>? {
    val match = copyOrderedListRegex.find(line) ?: return null
    return match.groupValues[1] to match.groupValues[2]
}

private fun parseCopyUnorderedList(line: String): String? {
    val match = copyUnorderedListRegex.find(line) ?: return null
    return match.groupValues.getOrNull(1)
}

/**
 * E.g. "intro ```kt\nx\n``` end" yields Text("intro "), Code("kt", "x"), Text(" end"); only the
 * gaps go to the table scanner.
 */
private fun splitCopyMarkdownParts(markdown: String): List<CopyMarkdownPart> {
    if (markdown.isBlank()) return emptyList()

    val matches = copyCodeFenceRegex.findAll(markdown).toList()
    if (matches.isEmpty()) {
        return buildList { appendCopyTextAndTableParts(markdown, this) }
    }

    val result = mutableListOf<CopyMarkdownPart>()
    var cursor = 0
    matches.forEach { match ->
        if (match.range.first > cursor) {
            appendCopyTextAndTableParts(markdown.substring(cursor, match.range.first), result)
        }
        val language = match.groupValues.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }
        val code = match.groupValues.getOrElse(2) { "" }.trim('\n')
        result += CopyMarkdownPart.Code(language, code)
        cursor = match.range.last + 1
    }
    if (cursor < markdown.length) {
        appendCopyTextAndTableParts(markdown.substring(cursor), result)
    }
    return result
}

/**
 * Each index tries a table first; other lines gather in a buffer, emitted as one Text part when a
 * table starts and at the end, unless blank.
 */
private fun appendCopyTextAndTableParts(text: String, result: MutableList<CopyMarkdownPart>) {
    val lines = text.split("\n")
    val pending = mutableListOf<String>()

    fun flushPending() {
        val joined = pending.joinToString("\n")
        if (joined.isNotBlank()) {
            result += CopyMarkdownPart.Text(joined)
        }
        pending.clear()
    }

    var index = 0
    while (index < lines.size) {
        val table = parseCopyTableBlock(lines, index)
        if (table != null) {
            flushPending()
            result += CopyMarkdownPart.Table(table.headers, table.alignments, table.rows)
            index = table.nextIndex
            continue
        }

        pending += lines[index]
        index += 1
    }

    flushPending()
}

/**
 * Body rows run until a blank line or a line with fewer than two cells; nextIndex points at that
 * line.
 */
private fun parseCopyTableBlock(lines: List<String>, start: Int): ParsedCopyTable? {
    if (start + 1 >= lines.size) return null

    val headerLine = lines[start]
    val separatorLine = lines[start + 1]
    if (!looksLikeCopyTableHeader(headerLine) || !looksLikeCopyTableSeparator(separatorLine)) {
        return null
    }

    val headers = splitCopyTableCells(headerLine)
    if (headers.size < 2) return null

    val alignments = buildList {
        splitCopyTableCells(separatorLine).forEach { cell ->
            add(copyTableAlignmentFromMarker(cell))
        }
    }.toMutableList()
    // Pad or cut the alignments and every row to the header width
    while (alignments.size < headers.size) alignments += CopyMarkdownTableAlignment.Leading
    while (alignments.size > headers.size) alignments.removeAt(alignments.lastIndex)

    val rows = mutableListOf<MutableList<String>>()
    var cursor = start + 2
    while (cursor < lines.size && looksLikeCopyTableRow(lines[cursor])) {
        val row = splitCopyTableCells(lines[cursor]).toMutableList()
        while (row.size < headers.size) row += ""
        while (row.size > headers.size) row.removeAt(row.lastIndex)
        rows += row
        cursor += 1
    }

    return ParsedCopyTable(headers, alignments, rows, cursor)
}

private fun looksLikeCopyTableHeader(line: String): Boolean {
    return splitCopyTableCells(line).size >= 2
}

private fun looksLikeCopyTableSeparator(line: String): Boolean {
    val trimmed = line.trim()
    if (!trimmed.contains("|")) return false
    // Fast path for the usual form, such as "|:---|---:|"; otherwise any two or more cells made
    // only of colons and dashes pass, such as "| - | :- |".
    if (trimmed.matches(Regex("""^\|?\s*:?-{3,}:?\s*(\|\s*:?-{3,}:?\s*)+\|?$"""))) return true
    val cells = splitCopyTableCells(trimmed)
    return cells.size >= 2 && cells.all { it.replace(":", "").replace("-", "").trim().isEmpty() }
}

private fun looksLikeCopyTableRow(line: String): Boolean {
    val trimmed = line.trim()
    if (trimmed.isEmpty()) return false
    return splitCopyTableCells(trimmed).size >= 2
}

/**
 * Drops one empty cell at each end, so "| a | b |" gives [a, b], while inner empty cells stay:
 * "|a||b|" gives [a, "", b].
 */
private fun splitCopyTableCells(line: String): List<String> {
    // Only blank text in front of the first bar is dropped, so a row without a leading bar keeps its first cell
    val source = line.let { raw ->
        val bar = raw.indexOf('|')
        if (bar >= 0 && raw.substring(0, bar).trim().isEmpty()) {
            raw.substring(bar)
        } else {
            raw
        }
    }
    return source
        .split("|")
        .map { it.trim() }
        .toMutableList()
        .apply {
            if (firstOrNull()?.isEmpty() == true) removeFirstOrNull()
            if (lastOrNull()?.isEmpty() == true) removeLastOrNull()
        }
}

/**
 * ":---:" is Center, "---:" Trailing, and anything else Leading.
 */
private fun copyTableAlignmentFromMarker(marker: String): CopyMarkdownTableAlignment {
    val trimmed = marker.trim()
    val leftColon = trimmed.startsWith(":")
    val rightColon = trimmed.endsWith(":")
    return when {
        leftColon && rightColon -> CopyMarkdownTableAlignment.Center
        rightColon -> CopyMarkdownTableAlignment.Trailing
        else -> CopyMarkdownTableAlignment.Leading
    }
}

/**
 * Literal backslash-n and backslash-t sequences are replaced across the whole text, fences
 * included, before the per-segment fixes; runs of three or more newlines end as one blank line.
 */
private fun normalizedMarkdownSourceForCopy(raw: String): String {
    val unifiedNewlines = raw
        .replace("\r\n", "\n")
        .replace('\r', '\n')
        .replace("<br />", "\n")
        .replace("<br/>", "\n")
        .replace("<br>", "\n")
        .replace("</p>", "\n\n")
        .replace("<p>", "")
        .replace("｜", "|")

    val escapedNewlinesNormalized =
        if (unifiedNewlines.contains("\\n")) unifiedNewlines.replace("\\n", "\n") else unifiedNewlines
    val escapedTabsNormalized =
        if (escapedNewlinesNormalized.contains("\\t")) escapedNewlinesNormalized.replace("\\t", "\t")
        else escapedNewlinesNormalized
    // Fenced code is kept as written, so only the text before each fence and after the last is normalized.
    val listNormalized = Regex("""([\s\S]*?)(${copyCodeFenceRegex.pattern}|\z)""").replace(escapedTabsNormalized) { match ->
        val inlineLayoutNormalized = normalizeInlineTableLayoutForCopy(match.groupValues[1])
        val headingNormalized = normalizeMarkdownHeadingsForCopy(inlineLayoutNormalized)
        normalizeMarkdownListsForCopy(headingNormalized) + match.groupValues[2]
    }

    return listNormalized.replace(Regex("\\n{3,}"), "\n\n")
}

// Puts tables written on one line, or glued to a preceding colon, onto separate lines
private fun normalizeInlineTableLayoutForCopy(markdown: String): String {
    // E.g. "Result: | a | b |" gives "Result:\n| a | b |", and "| a || b |" gives "| a |\n| b |".
    return markdown
        .replace(Regex("""([：:])\s*(\|[^\n]*\|)"""), "$1\n$2")
        .replace(Regex("""(\|[^\n]*\|)\s+(\|?\s*:?-{3,}:?\s*(\|\s*:?-{3,}:?\s*)+\|?)"""), "$1\n$2")
        .replace(Regex("""\|\|\s*(?=\S)"""), "|\n| ")
}

private fun normalizeMarkdownHeadingsForCopy(markdown: String): String {
    // "##Plan" becomes "## Plan"; seven hashes do not match.
    val headingRegex = Regex("""^(\s{0,3}#{1,6})([^#\s].*)$""")
    return markdown
        .split("\n")
        .joinToString("\n") { line ->
            val match = headingRegex.find(line) ?: return@joinToString line
            "${match.groupValues[1]} ${match.groupValues[2]}"
        }
}

private fun normalizeMarkdownListsForCopy(markdown: String): String {
    return markdown
        .split("\n")
        .joinToString("\n") { line ->
            if (line.trim().startsWith("**") || line.trim().startsWith("__")) {
                line
            } else {
                convertChineseOrderedListPrefixForCopy(line)
                    ?: ensureUnorderedListSpaceForCopy(line)
                    ?: line
            }
        }
}

private fun convertChineseOrderedListPrefixForCopy(line: String): String? {
    // "3、Tea" or "3)Tea" becomes "3. Tea", indentation kept.
    val match = Regex("""^(\s*)(\d+)[、\)]\s*(.+)$""").find(line) ?: return null
    return "${match.groupValues[1]}${match.groupValues[2]}. ${match.groupValues[3]}"
}

private fun ensureUnorderedListSpaceForCopy(line: String): String? {
    // "-tea" becomes "- tea"; a mark already followed by a space does not match.
    val match = Regex("""^(\s*)([\*\-\+])(\S.*)$""").find(line) ?: return null
    return "${match.groupValues[1]}${match.groupValues[2]} ${match.groupValues[3]}"
}
