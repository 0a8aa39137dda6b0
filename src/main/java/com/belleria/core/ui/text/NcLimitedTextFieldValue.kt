/*
 * Takes the committed text of a field value by cutting out the input method's composing span. It
 * also caps a value at a maximum length, handling text that is still being composed differently
 * from plain text.
 */
package com.belleria.core.ui.text

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * 已确认的文本（排除输入法预编辑区间），用于长度提示与截断判断。
 */
fun TextFieldValue.committedText(): String {
    // With no composition the whole text counts as committed. For example, "abcde" with
    // composition 1..3 gives "a" + "de" = "ade".
    val comp = composition ?: return text
    val base = text
    return base.substring(0, comp.start) + base.substring(comp.end)
}

fun TextFieldValue.committedLength(): Int = committedText().length

/**
 * 存在输入法预编辑区间时，仅当已确认文本达到上限才截断已确认部分，并清除预编辑区间；
 * 否则在全文超出 [maxLength] 时截断全文并将选区收拢到新长度以内。
 */
fun limitTextFieldValue(value: TextFieldValue, maxLength: Int): TextFieldValue {
    if (value.composition != null) {
        val committed = value.committedText()
        // While composing, truncation happens only once the committed part reaches the limit. The
        // composing span is then dropped and the cursor collapses to at most the new length.
        if (committed.length >= maxLength) {
            val truncatedCommitted = committed.take(maxLength)
            val sel = value.selection
            val newStart = minOf(truncatedCommitted.length, sel.start)
            return TextFieldValue(
                text = truncatedCommitted,
                selection = TextRange(newStart),
                composition = null,
            )
        }
        return value
    }
    if (value.text.length <= maxLength) return value
    val truncated = value.text.take(maxLength)
    return value.copy(
        text = truncated,
        selection = TextRange(
            start = minOf(value.selection.start, truncated.length),
            end = minOf(value.selection.end, truncated.length),
        ),
        composition = null,
    )
}
