/*
 * Finds hashtag, mention and activity tokens in a body text and returns them as ordered,
 * non-overlapping spans. The text is first normalized by normalizeSignalBodyForTokenScan, and
 * every span offset indexes into that normalized string. Each tag, mention and inline activity ref
 * is searched on its own. A match counts only if it starts the text or follows whitespace, and it
 * must end at the text's end, at whitespace, or before '#', '@' or '&'. All candidates then pass
 * through mergeStructuredBodySpans, which resolves overlaps between entries.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.data.model.SignalMentionAt

/**
 * A second activity prefix matched besides '&'; matches found with it still display with '&'.
 */
private const val SIGNAL_BODY_ACTIVITY_LEGACY_EMOJI = "\uD83D\uDD17"

/**
 * True at index 0 or right after whitespace, so the '#' in "a#x" does not start a token.
 */
private fun isStructuredTokenBoundary(scanned: String, index: Int): Boolean =
    index <= 0 || scanned[index - 1].isWhitespace()

/**
 * The end may equal the length, meaning the token runs to the end of the text.
 */
private fun isStructuredTokenEnd(scanned: String, end: Int): Boolean =
    end >= scanned.length || scanned[end].let { ch ->
        ch.isWhitespace() || ch == '#' || ch == '@' || ch == '&'
    }

fun collectStructuredBodySpans(
    fullText: String,
    tags: List<String>,
    mentionAt: List<SignalMentionAt>,
    linked: List<SignalLinkedRef>,
): List<StructuredBodySpan> {
    // Empty text yields no spans, before any normalization happens.
    if (fullText.isEmpty()) return emptyList()
    val scanned = normalizeSignalBodyForTokenScan(fullText)
    val spans = mutableListOf<StructuredBodySpan>()

    for (tag in tags) {
        // All leading '#' are removed, so " ##Food " becomes "Food" and the needle becomes
        // "#Food".
        val name = tag.trim().trimStart('#').trim()
        if (name.isEmpty()) continue
        val needle = "#$name"
        var search = 0
        // The needle is never empty here, so indexOf returns -1 once search passes the end, and
        // the loop stops.
        while (search <= scanned.length) {
            // Tags match regardless of case; displayText keeps the case found in the text, while
            // tagKey keeps the trimmed tag name.
            val i = scanned.indexOf(needle, search, ignoreCase = true)
            if (i < 0) break
            val end = i + needle.length
            if (isStructuredTokenBoundary(scanned, i) && isStructuredTokenEnd(scanned, end)) {
                spans.add(
                    StructuredBodySpan(
                        start = i,
                        end = end,
                        kind = StructuredBodySpanKind.HASHTAG,
                        displayText = scanned.substring(i, end),
                        tagKey = name,
                    ),
                )
                // Resumes after the accepted match, so one tag cannot produce overlapping spans.
                search = end
            } else {
                // Steps by one so that a later, valid occurrence of the same needle is still
                // found.
                search = i + 1
            }
        }
    }

    for (at in mentionAt) {
        val name = at.nickname.trim()
        if (name.isEmpty()) continue
        val needle = "@$name"
        var search = 0
        while (search <= scanned.length) {
            // Unlike tags, mentions must match the nickname's exact case.
            val i = scanned.indexOf(needle, search, ignoreCase = false)
            if (i < 0) break
            val end = i + needle.length
            if (isStructuredTokenBoundary(scanned, i) && isStructuredTokenEnd(scanned, end)) {
                spans.add(
                    StructuredBodySpan(
                        start = i,
                        end = end,
                        kind = StructuredBodySpanKind.MENTION,
                        displayText = needle,
                        memberId = at.memberId,
                    ),
                )
                search = end
            } else {
                search = i + 1
            }
        }
    }

    for (ref in linked) {
        // Only refs whose type passes isSignalBodyInlineActivityType become spans.
        if (!isSignalBodyInlineActivityType(ref.type)) continue
        val name = ref.name.trim()
        if (name.isEmpty()) continue
        appendActivityStructuredSpans(
            spans = spans,
            scanned = scanned,
            needle = "&$name",
            ref = ref,
            displayPrefix = "&",
        )
        appendActivityStructuredSpans(
            spans = spans,
            scanned = scanned,
            needle = "$SIGNAL_BODY_ACTIVITY_LEGACY_EMOJI$name",
            ref = ref,
            displayPrefix = "&",
        )
    }

    // Spans from different entries can overlap. For mentions "Ann" and "Ann Lee" in "@Ann Lee hi",
    // both start at 0, and the merge keeps the longer one.
    return mergeStructuredBodySpans(spans)
}

/**
 * displayText is always the prefix plus the trimmed ref name, whichever needle matched.
 */
private fun appendActivityStructuredSpans(
    spans: MutableList<StructuredBodySpan>,
    scanned: String,
    needle: String,
    ref: SignalLinkedRef,
    displayPrefix: String,
) {
    var search = 0
    while (search <= scanned.length) {
        val i = scanned.indexOf(needle, search, ignoreCase = false)
        if (i < 0) break
        val end = i + needle.length
        if (isStructuredTokenBoundary(scanned, i) && isStructuredTokenEnd(scanned, end)) {
            val name = ref.name.trim()
            spans.add(
                StructuredBodySpan(
                    start = i,
                    end = end,
                    kind = StructuredBodySpanKind.ACTIVITY,
                    displayText = displayPrefix + name,
                    linkedRef = ref,
                ),
            )
            search = end
        } else {
            search = i + 1
        }
    }
}

/** Keeps non-overlapping spans, preferring earlier, longer, then higher-priority kinds. */
private fun mergeStructuredBodySpans(spans: List<StructuredBodySpan>): List<StructuredBodySpan> {
    // Kind priority decides only between spans with the same start and the same length.
    val priority = mapOf(
        StructuredBodySpanKind.ACTIVITY to 3,
        StructuredBodySpanKind.MENTION to 2,
        StructuredBodySpanKind.HASHTAG to 1,
    )
    val sorted = spans.sortedWith(
        compareBy<StructuredBodySpan> { it.start }.thenByDescending { it.end - it.start }
            .thenByDescending { priority[it.kind] ?: 0 },
    )
    val out = mutableListOf<StructuredBodySpan>()
    // Starting at -1 lets the first sorted span through.
    var lastEnd = -1
    for (span in sorted) {
        // Greedy pass: a span is kept only if it starts at or after the end of the last kept span.
        if (span.start < lastEnd) continue
        out.add(span)
        lastEnd = span.end
    }
    return out.sortedBy { it.start }
}
