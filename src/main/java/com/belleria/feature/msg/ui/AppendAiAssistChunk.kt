/*
 * Appends a streamed chunk to a shared buffer and publishes the whole buffer as the input field's
 * new value.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal fun appendAiAssistChunk(
    builder: StringBuilder,
    chunk: String,
    inputFieldValue: MutableState<TextFieldValue>,
) {
    builder.append(chunk)
    val updatedText = builder.toString()
    // The collapsed selection at the text length keeps the caret after the last character.
    inputFieldValue.value = TextFieldValue(
        text = updatedText,
        selection = TextRange(updatedText.length),
    )
}
