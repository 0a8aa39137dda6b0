package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/** Light-theme bot name highlight on leading mention. */
val HostedGroupMentionHighlightColor = Color(0xFF395FF2)

/** Leading aite label(s) that count as the same intent vs [scope]. USER also accepts 影子. */
fun hostedGroupMentionCompatibleLabels(scope: String?): List<String> =
    when (scope?.trim()?.uppercase()) {
        "USER" -> listOf(HOSTED_BOT_DISPLAY_NAME, SHADOW_BOT_DISPLAY_NAME)
        else -> listOf(hostedGroupMentionLabelForScope(scope))
    }

/** Matches `^\s*@(label-pattern)` where pattern is an OR of compatible labels. */
fun leadingHostedGroupMentionCoreRegex(scope: String?): Regex {
    val labels = hostedGroupMentionCompatibleLabels(scope)
    val pattern = labels.joinToString("|") { Regex.escape(it) }
    // Labels are escaped so regex metacharacters match literally. The match is anchored at the
    // text start and includes any leading whitespace and the @.
    return Regex("^\\s*@(?:$pattern)", RegexOption.IGNORE_CASE)
}

/** Matches an `@displayName` mention; a blank name falls back to `DJ`. */
fun hostBotMentionPattern(displayName: String): Regex {
    val name = displayName.trim().ifEmpty { "DJ" }
    // The lookahead rejects a name followed directly by @ or #, e.g. "@DJ#x". Whitespace, end of
    // text or any other character is accepted.
    return Regex("@${Regex.escape(name)}(?=\\s|\$|[^\\s@#])", RegexOption.IGNORE_CASE)
}

fun leadingHostedGroupMentionCoreRange(text: String, scope: String?): IntRange? =
    leadingHostedGroupMentionCoreRegex(scope).find(text)?.range

private fun findSingleDeletionIndex(old: String, new: String): Int? {
    if (old.length != new.length + 1) return null
    val n = minOf(old.length, new.length)
    var i = 0
    while (i < n && old[i] == new[i]) i++
    return if (i < n) i else old.length - 1
}

/**
 * Collapses a single backspace at the leading mention core boundary into removing the full core.
 */
fun applyHostedMentionComposerEdit(
    old: TextFieldValue,
    new: TextFieldValue,
    scope: String?,
): TextFieldValue {
    // Only single-character deletions are handled. Typing, pasting and multi-character deletes
    // pass through unchanged.
    if (new.text.length != old.text.length - 1) return new
    val deleteAt = findSingleDeletionIndex(old.text, new.text) ?: return new
    val core = leadingHostedGroupMentionCoreRegex(scope).find(old.text)?.range ?: return new

    // Character right after the core is the trailing space; allow normal deletion of that space only.
    if (deleteAt == core.last + 1 && old.text.getOrNull(deleteAt) == ' ') return new

    // Backspace anywhere inside the core → delete entire core span.
    if (deleteAt in core) {
        // IntRange removal is inclusive, so the whole core goes, including leading whitespace and
        // the @.
        val newText = old.text.removeRange(core)
        // The cursor lands where the core began. Clamping keeps it inside the shortened text.
        val newCoreStart = core.first.coerceIn(0, newText.length)
        return TextFieldValue(text = newText, selection = TextRange(newCoreStart))
    }

    return new
}
