/*
 * Flattens markdown into a plain preview. Line breaks are unified to \n and fullwidth bars become
 * ASCII bars. Each line then loses heading marks, emphasis, link targets and code ticks, and pipe
 * rows become cells joined by a middle dot.
 */
package com.belleria.core.ui.markdown

private val headingPrefixRegex = Regex("""^\s{0,3}#{1,6}\s+""")

/**
 * Needs at least two dash columns of three or more dashes, so |---| alone is not treated as a
 * separator.
 */
private val tableSeparatorRegex = Regex(
    """^\|?\s*:?-{3,}:?\s*(\|\s*:?-{3,}:?\s*)+\|?$""",
)

private val boldRegex = Regex("""(?:\*\*|__)(.+?)(?:\*\*|__)""")

private val italicRegex = Regex("""(?<!\*)\*(?!\*)(.+?)(?<!\*)\*(?!\*)|(?<!_)_(?!_)(.+?)(?<!_)_(?!_)""")

private val linkRegex = Regex("""\[([^\]]*)\]\([^)]+\)""")

private val inlineCodeRegex = Regex("""`([^`]+)`""")

/** Flattens markdown into plain preview text, keeping one line per non-empty source line. */
fun ncMarkdownToPlainTextPreview(raw: String): String {
    if (raw.isBlank()) return ""
    val normalized = raw.replace("\r\n", "\n").replace('\r', '\n')
        .replace('\uFF5C', '|')
    return normalized.lineSequence()
        .mapNotNull { line -> plainPreviewLine(line) }
        .joinToString("\n")
        .trim()
}

private fun plainPreviewLine(line: String): String? {
    var s = line.trimEnd()
    if (s.isBlank()) return null
    if (tableSeparatorRegex.matches(s.trim())) return null

    s = s.replace(headingPrefixRegex, "")
    // Bold goes first, so the italic pattern, which rejects doubled markers, only ever sees single
    // ones.
    s = s.replace(boldRegex) { it.groupValues[1] }
    s = s.replace(italicRegex) { m -> m.groupValues.drop(1).firstOrNull { it.isNotEmpty() } ?: m.value }
    s = s.replace(linkRegex) { it.groupValues[1] }
    s = s.replace(inlineCodeRegex) { it.groupValues[1] }

    if (s.contains('|') && s.count { it == '|' } >= 2) {
        val cells = splitNcMarkdownTableCells(s)
        s = cells.joinToString(" · ")
    }

    return s.trim().takeIf { it.isNotEmpty() }
}
