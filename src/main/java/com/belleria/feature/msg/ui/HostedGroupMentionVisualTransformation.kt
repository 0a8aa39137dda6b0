/*
 * Colours a composer's leading bot mention without changing any characters, using
 * leadingHostedGroupMentionCoreRegex for the given scope. The text is rebuilt as styled spans with
 * the same characters, so the output length always equals the input length and identity offset
 * mapping stays valid.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle

/**
 * Light @aite style: bot name (leading `交子` or `影子`) uses the highlight color;
 * rest of composer text stays default. Compatible labels render without text insertion.
 */
class HostedGroupMentionVisualTransformation(
    private val scope: String?,
    private val highlightColor: Color = HostedGroupMentionHighlightColor,
    private val defaultColor: Color = GroupSettingsLightTokens.textPrimary,
) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        // The regex is anchored with ^ and absorbs leading whitespace. For "  @交子 hi" the range is
        // 0..4, and those spaces are part of the highlighted span.
        val coreRange = leadingHostedGroupMentionCoreRegex(scope).find(raw)?.range
        val builder = AnnotatedString.Builder()
        if (coreRange == null) {
            builder.withStyle(SpanStyle(color = defaultColor)) {
                append(raw)
            }
            // When there is no mention, the whole text is appended in defaultColor.
            return TransformedText(
                text = builder.toAnnotatedString(),
                offsetMapping = OffsetMapping.Identity,
            )
        }
        if (coreRange.first > 0) {
            builder.withStyle(SpanStyle(color = defaultColor)) {
                append(raw.substring(0, coreRange.first))
            }
        }
        builder.withStyle(SpanStyle(color = highlightColor)) {
            append(raw.substring(coreRange))
        }
        // Any text after the core, such as " hi", keeps defaultColor. This span is skipped when
        // the mention ends the text.
        if (coreRange.last + 1 < raw.length) {
            builder.withStyle(SpanStyle(color = defaultColor)) {
                append(raw.substring(coreRange.last + 1))
            }
        }
        return TransformedText(
            text = builder.toAnnotatedString(),
            offsetMapping = OffsetMapping.Identity,
        )
    }
}
