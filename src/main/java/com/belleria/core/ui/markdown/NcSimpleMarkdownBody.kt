/*
 * Renders a limited Markdown subset as Compose UI. The text is first parsed, once per distinct
 * text, into a flat list of MarkdownRenderRow values by buildMarkdownRenderRows. That parser tries
 * a table block at each line before classifying the line as blank, rule, heading, ordered item,
 * unordered item or plain text. The public composable then maps each row to a Text, divider,
 * spacer, list line or scrollable table. All displayed text passes through
 * ncSimpleMarkdownInlineAnnotated, the only inline markup handled here, and fonts, sizes and
 * colors flow down from the public composable's parameters.
 */
package com.belleria.core.ui.markdown

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/**
 * 受限 [Markdown] 正文：列表、标题、段落与标准 Markdown 表格（首行表头）、加粗等；仅支持必要子集。
 */
@Composable
fun NcSimpleMarkdownBody(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 13.sp,
    lineHeight: TextUnit = 22.sp,
    fontWeight: FontWeight = FontWeight.Medium,
    color: Color = NcColors.messageSubtitle,
    fontFamily: FontFamily = NcTypography.markdownFontFamily,
    primaryColor: Color = NcColors.messagePrimary,
    borderColor: Color = NcColors.messageBorder,
    emphasisColor: Color = Color(0xFF334155),
) {
    // Parsing is keyed only on text, so changing fonts or colors recomposes without parsing again.
    val rows = remember(text) { buildMarkdownRenderRows(text) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        rows.forEach { row ->
            when (row) {
                // A blank source line adds 6.dp on top of the 6.dp the Column already puts between
                // rows, so each extra blank line widens the gap further.
                MarkdownRenderRow.Spacer -> Spacer(modifier = Modifier.height(6.dp))
                MarkdownRenderRow.HorizontalRule -> HorizontalDivider(
                    modifier = Modifier.padding(vertical = 4.dp),
                    thickness = 1.dp,
                    color = borderColor,
                )
                is MarkdownRenderRow.Paragraph -> Text(
                    text = ncSimpleMarkdownInlineAnnotated(row.text, emphasisColor, fontFamily),
                    color = color,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                    fontFamily = fontFamily,
                    lineHeight = lineHeight,
                )
                is MarkdownRenderRow.OrderedItem -> NcSimpleMarkdownListLine(
                    prefix = row.prefix,
                    content = row.content,
                    fontSize = fontSize,
                    lineHeight = lineHeight,
                    fontWeight = fontWeight,
                    color = color,
                    fontFamily = fontFamily,
                    primaryColor = primaryColor,
                    emphasisColor = emphasisColor,
                )
                is MarkdownRenderRow.UnorderedItem -> NcSimpleMarkdownListLine(
                    prefix = "•",
                    content = row.content,
                    fontSize = fontSize,
                    lineHeight = lineHeight,
                    fontWeight = fontWeight,
                    color = color,
                    fontFamily = fontFamily,
                    primaryColor = primaryColor,
                    emphasisColor = emphasisColor,
                )
                is MarkdownRenderRow.Heading -> {
                    val annotated = ncSimpleMarkdownInlineAnnotated(row.text, emphasisColor, fontFamily)
                    // Heading sizes grow from the body size: with the default 13.sp, level 1 is
                    // 17.sp, level 2 is 15.sp and any other level 14.sp, while line height stays
                    // the body value.
                    val headingSize = when (row.level) {
                        1 -> (fontSize.value + 4f).sp
                        2 -> (fontSize.value + 2f).sp
                        else -> (fontSize.value + 1f).sp
                    }
                    Text(
                        text = annotated,
                        color = color,
                        fontSize = headingSize,
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily,
                        lineHeight = lineHeight,
                    )
                }
                is MarkdownRenderRow.Table -> NcSimpleMarkdownTableBlock(
                    headers = row.headers,
                    alignments = row.alignments,
                    rows = row.rows,
                    fontSize = fontSize,
                    lineHeight = lineHeight,
                    color = color,
                    fontFamily = fontFamily,
                    emphasisColor = emphasisColor,
                    borderColor = borderColor,
                )
            }
        }
    }
}

/**
 * Parser output, one entry per rendered block; Paragraph text may contain newlines joined from
 * several source lines.
 */
private sealed interface MarkdownRenderRow {
    data class Heading(val level: Int, val text: String) : MarkdownRenderRow
    data class Paragraph(val text: String) : MarkdownRenderRow
    data class OrderedItem(val prefix: String, val content: String) : MarkdownRenderRow
    data class UnorderedItem(val content: String) : MarkdownRenderRow
    data class Table(
        val headers: List<String>,
        val alignments: List<NcMarkdownTableAlignment>,
        val rows: List<List<String>>,
    ) : MarkdownRenderRow
    data object HorizontalRule : MarkdownRenderRow
    data object Spacer : MarkdownRenderRow
}

/**
 * Per-line result used only inside the parser; tables are detected separately because they span
 * several lines.
 */
private sealed interface LineClassification {
    data object Empty : LineClassification
    data object Hr : LineClassification
    data class Heading(val level: Int, val text: String) : LineClassification
    data class Ol(val number: String, val body: String) : LineClassification
    data class Ul(val body: String) : LineClassification
    data class Plain(val text: String) : LineClassification
}

private fun classifyMarkdownLine(line: String): LineClassification {
    // Only trailing whitespace is removed, so leading indentation still reaches the patterns and
    // stays in Plain text.
    val s = line.trimEnd()
    if (s.trim().isEmpty()) return LineClassification.Empty
    // Checks run in a fixed order (rule, heading, ordered item, unordered item), so a line matched
    // by more than one pattern takes the first, and anything unmatched is Plain.
    if (NcSimpleMarkdownPatterns.horizontalRule.matches(s)) return LineClassification.Hr
    // The length of the first captured group becomes the heading level, and the second group,
    // trimmed, is its text.
    NcSimpleMarkdownPatterns.heading.matchEntire(s)?.let { m ->
        return LineClassification.Heading(m.groupValues[1].length, m.groupValues[2].trim())
    }
    NcSimpleMarkdownPatterns.orderedList.matchEntire(s)?.let { m ->
        return LineClassification.Ol(m.groupValues[1], m.groupValues[2])
    }
    NcSimpleMarkdownPatterns.unorderedList.matchEntire(s)?.let { m ->
        return LineClassification.Ul(m.groupValues[1])
    }
    return LineClassification.Plain(s)
}

private fun buildMarkdownRenderRows(text: String): List<MarkdownRenderRow> {
    // Leading and trailing blank lines are dropped, every line ending becomes \n, and the
    // full-width bar becomes an ASCII pipe, so tables typed with it are still detected.
    val normalized = text.trim()
        .replace("\r\n", "\n")
        .replace('\r', '\n')
        .replace('｜', '|')
    val lines = normalized.lines()
    val rows = mutableListOf<MarkdownRenderRow>()
    var i = 0
    while (i < lines.size) {
        // A table is tried first at each position; on success the index jumps to nextIndex so the
        // table's lines are not classified again.
        val tableBlock = parseNcMarkdownTableBlock(lines, i)
        if (tableBlock != null) {
            rows.add(
                MarkdownRenderRow.Table(
                    headers = tableBlock.headers,
                    alignments = tableBlock.alignments,
                    rows = tableBlock.rows,
                ),
            )
            i = tableBlock.nextIndex
            continue
        }
        // Each remaining line maps to exactly one row except plain text; an ordered item's
        // captured number gets a trailing period, so a captured 3 becomes the prefix 3.
        when (val classification = classifyMarkdownLine(lines[i])) {
            // Every blank line yields its own Spacer; consecutive blanks are not merged.
            LineClassification.Empty -> rows.add(MarkdownRenderRow.Spacer)
            LineClassification.Hr -> rows.add(MarkdownRenderRow.HorizontalRule)
            is LineClassification.Heading -> rows.add(
                MarkdownRenderRow.Heading(classification.level, classification.text),
            )
            is LineClassification.Ol -> rows.add(
                MarkdownRenderRow.OrderedItem("${classification.number}.", classification.body),
            )
            is LineClassification.Ul -> rows.add(MarkdownRenderRow.UnorderedItem(classification.body))
            is LineClassification.Plain -> {
                // Consecutive Plain lines form one paragraph, stopping at the first non-plain line
                // or where a table starts; for example a, b, a blank line and - c give Paragraph
                // a\nb, a Spacer, then an unordered item.
                val buf = mutableListOf(classification.text)
                var j = i + 1
                while (j < lines.size) {
                    if (parseNcMarkdownTableBlock(lines, j) != null) break
                    val lc = classifyMarkdownLine(lines[j])
                    if (lc is LineClassification.Plain) {
                        buf.add(lc.text)
                        j++
                    } else {
                        break
                    }
                }
                rows.add(MarkdownRenderRow.Paragraph(buf.joinToString("\n")))
                // i moves past all consumed lines and the loop continues, skipping the shared i++
                // so no line is skipped twice.
                i = j
                continue
            }
        }
        i++
    }
    return rows
}

/**
 * Builds styled text from bold matches: text between matches is copied as is, and each whole match
 * is replaced by its first captured group in bold with boldColor, so the delimiters are not shown.
 */
private fun ncSimpleMarkdownInlineAnnotated(
    text: String,
    boldColor: Color,
    fontFamily: FontFamily,
): AnnotatedString = buildAnnotatedString {
    var last = 0
    NcSimpleMarkdownPatterns.bold.findAll(text).forEach { match ->
        if (match.range.first > last) {
            append(text.substring(last, match.range.first))
        }
        withStyle(
            SpanStyle(
                color = boldColor,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
            ),
        ) {
            append(match.groupValues[1])
        }
        // range.last is inclusive, so adding one points just past the match.
        last = match.range.last + 1
    }
    // Appends what follows the final match, or the whole string when nothing matched.
    if (last < text.length) {
        append(text.substring(last))
    }
}

/**
 * Draws the header and body rows as one grid; every row looks up widths and alignments by column
 * index, so columns line up across rows.
 */
@Composable
private fun NcSimpleMarkdownTableBlock(
    headers: List<String>,
    alignments: List<NcMarkdownTableAlignment>,
    rows: List<List<String>>,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    color: Color,
    fontFamily: FontFamily,
    emphasisColor: Color,
    borderColor: Color,
) {
    // The header counts as row 0, which drives both the header styling and the striping below.
    val allRows = listOf(headers) + rows
    // Widths are computed for the header's column count only; cells beyond it fall back to 88.dp
    // below.
    val columnCount = headers.size
    /** 按内容估算各列宽度，表体在容器内水平滚动 */
    val columnWidths = remember(allRows, fontSize) {
        val charWidths = estimateNcMarkdownTableColumnCharWidths(allRows, columnCount)
        // Each unit of the estimate takes 0.56 of the font size plus 20.dp of padding: at 13.sp a
        // width of 10 gives 7.28 × 10 + 20 = 92.8.dp, and every result is clamped to 72–220.dp.
        val unit = (fontSize.value * 0.56f).dp
        val padding = 20.dp
        charWidths.map { charWidth ->
            (unit * charWidth + padding).coerceIn(72.dp, 220.dp)
        }
    }
    val headerBackground = Color(0xFFF1F5F9)
    val stripeBackground = Color(0xFFFAFAFA)
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, borderColor, RoundedCornerShape(12.dp))
            .background(Color.White),
    ) {
        // The rounded, bordered frame sits outside the scroll, so it stays fixed while rows wider
        // than the container scroll horizontally.
        Column(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
        ) {
            allRows.forEachIndexed { rowIndex, rowCells ->
                Row(verticalAlignment = Alignment.Top) {
                    // Cells come from each row's own list, so a short row draws fewer boxes;
                    // columns without an alignment default to Leading.
                    rowCells.forEachIndexed { cellIndex, cellText ->
                        val cellAlignment = alignments.getOrElse(cellIndex) { NcMarkdownTableAlignment.Leading }
                        val cellWidth = columnWidths.getOrElse(cellIndex) { 88.dp }
                        val bgColor = when {
                            rowIndex == 0 -> headerBackground
                            // Body rows at even indexes, that is the second, fourth and later rows
                            // after the header, get the light stripe.
                            rowIndex % 2 == 0 -> stripeBackground
                            else -> Color.White
                        }
                        Box(
                            modifier = Modifier
                                .width(cellWidth)
                                .background(bgColor)
                                .border(0.5.dp, borderColor)
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Header cells use the full size and SemiBold; body cells are one sp
                            // smaller and Normal weight.
                            Text(
                                text = ncSimpleMarkdownInlineAnnotated(cellText, emphasisColor, fontFamily),
                                modifier = Modifier.fillMaxWidth(),
                                color = color,
                                fontSize = if (rowIndex == 0) fontSize else (fontSize.value - 1f).sp,
                                fontWeight = if (rowIndex == 0) FontWeight.SemiBold else FontWeight.Normal,
                                fontFamily = fontFamily,
                                textAlign = when (cellAlignment) {
                                    NcMarkdownTableAlignment.Leading -> TextAlign.Start
                                    NcMarkdownTableAlignment.Center -> TextAlign.Center
                                    NcMarkdownTableAlignment.Trailing -> TextAlign.End
                                },
                                lineHeight = lineHeight,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a list marker and its text side by side in one row.
 */
@Composable
private fun NcSimpleMarkdownListLine(
    prefix: String,
    content: String,
    fontSize: TextUnit,
    lineHeight: TextUnit,
    fontWeight: FontWeight,
    color: Color,
    fontFamily: FontFamily,
    primaryColor: Color,
    emphasisColor: Color,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The marker is always bold in the primary color, independent of the body weight.
        Text(
            text = prefix,
            color = primaryColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
            lineHeight = lineHeight,
        )
        // The content takes the remaining width through weight, so wrapped lines stay aligned
        // after the marker instead of under it; content is trimmed before inline styling.
        Text(
            text = ncSimpleMarkdownInlineAnnotated(content.trim(), emphasisColor, fontFamily),
            modifier = Modifier.weight(1f),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            lineHeight = lineHeight,
        )
    }
}
