/*
 * Edits a TextFieldValue the way emoji picker keys do. Inserting replaces the selection and places
 * the cursor after the emoji. Deleting removes the selection or the character before the cursor,
 * and returns the input unchanged when nothing can be removed.
 */
package com.belleria.core.ui.components.emoji

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import java.text.BreakIterator
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

fun insertEmojiAtSelection(current: TextFieldValue, emoji: String): TextFieldValue {
    if (emoji.isEmpty()) return current
    val full = current.text
    // Clamping and ordering accept reversed selections: "abcd" with selection 3..1 and "😀" gives
    // "a😀d" and cursor 1 + 2 = 3, since the emoji is two UTF-16 units.
    val start = current.selection.start.coerceIn(0, full.length)
    val end = current.selection.end.coerceIn(0, full.length)
    val selStart = minOf(start, end)
    val selEnd = maxOf(start, end)
    val next = full.substring(0, selStart) + emoji + full.substring(selEnd)
    val cursor = selStart + emoji.length
    return TextFieldValue(next, TextRange(cursor))
}

/**
 * 有选区时删除选区，否则删除光标前的一个字符（按 [BreakIterator] 划分字符边界）。
 */
fun deleteBeforeCursor(current: TextFieldValue): TextFieldValue {
    val t = current.text
    if (t.isEmpty()) return current
    var start = current.selection.start.coerceIn(0, t.length)
    var end = current.selection.end.coerceIn(0, t.length)
    var delStart: Int
    var delEnd: Int
    if (start != end) {
        delStart = minOf(start, end)
        delEnd = maxOf(start, end)
    } else {
        if (start == 0) return current
        val r = BreakIterator.getCharacterInstance()
        r.setText(t)
        delEnd = start
        // Steps back a whole character boundary, so a surrogate pair is removed together; a result
        // of -1 is clamped to 0.
        delStart = r.preceding(delEnd).coerceAtLeast(0)
    }
    if (delStart >= delEnd) return current
    return TextFieldValue(t.removeRange(delStart, delEnd), TextRange(delStart))
}
