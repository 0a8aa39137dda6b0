/*
 * Finds and rewrites the `@` mention, `#` topic and `&` activity fragments of a publish body
 * around the caret. The query functions read the text before the cursor and find the last marker.
 * They return the fragment from that marker to the cursor only while it holds no whitespace. The
 * routing function passes those queries to two suggestion callbacks, with topics checked first.
 * The replace and insert functions return a new body and cursor, and expandTokenDeletion uses the
 * shared token regex to widen a deletion to whole tokens; every cursor is first clamped into
 * 0..length.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalMentionAt

/**
 * Returns the later of the ASCII and full-width `#`, or -1 when the prefix has neither, since
 * lastIndexOf gives -1 for a missing char.
 */
fun lastTopicHashDelimiterIndex(prefix: String): Int =
    maxOf(
        prefix.lastIndexOf('#'),
        prefix.lastIndexOf('＃'),
    )

/** 当前正在输入的 `#…` 查询；无未完成 `#` 则 null */
fun topicSegmentQueryBeforeCursor(
    text: String,
    cursor: Int,
): String? {
    val safe = cursor.coerceIn(0, text.length)
    if (safe <= 0) return null
    val prefix = text.substring(0, safe)
    val lastHash = lastTopicHashDelimiterIndex(prefix)
    val lastAt = prefix.lastIndexOf('@')
    fun incompleteAfterDelimiter(delim: Int): String? {
        if (delim < 0) return null
        val frag = prefix.substring(delim + 1)
        if (frag.any { it.isWhitespace() }) return null
        return frag
    }
    val afterHash = incompleteAfterDelimiter(lastHash)
    val afterAt = incompleteAfterDelimiter(lastAt)
    // A bare `#` just before the cursor yields "", not null, so an empty topic query still counts
    // as active.
    if (afterHash == null) return null
    // An unfinished `@` after the hash wins: for "#a@b" the hash fragment "a@b" has no space, but
    // the `@` at 2 lies after the `#` at 0, so null is returned.
    if (afterAt != null && lastAt > lastHash) return null
    return afterHash
}

/** 光标之前的最后一段 @ 昵称查询（截止到其后的 `#`），无则 null */
fun mentionSegmentQueryBeforeCursor(
    text: String,
    cursor: Int,
): String? {
    val safe = cursor.coerceIn(0, text.length)
    if (safe <= 0) return null
    val prefix = text.substring(0, safe)
    val idx = prefix.lastIndexOf('@')
    if (idx < 0) return null
    val frag = prefix.substring(idx + 1)
    // The mention stops at the first `#` of either form, so "@bob#x" yields "bob"; only ASCII `@`
    // starts a mention here.
    val hashDelimiter = frag.indexOfFirst { it == '#' || it == '＃' }
    val mentionScope = if (hashDelimiter >= 0) frag.substring(0, hashDelimiter) else frag
    return if (mentionScope.any { it.isWhitespace() }) {
        null
    } else {
        mentionScope
    }
}

/**
 * 将未完成的 `#话题` 替换为已选话题名并追加一个空格。
 * @return (newBody, newCursor)
 */
fun replaceIncompleteHashtagWithTopic(
    fullText: String,
    cursor: Int,
    topicName: String,
): Pair<String, Int> {
    val safe = cursor.coerceIn(0, fullText.length)
    val prefix = fullText.substring(0, safe)
    val hash = lastTopicHashDelimiterIndex(prefix)
    if (hash < 0) return fullText to safe
    val frag = prefix.substring(hash + 1)
    if (frag.any { it.isWhitespace() }) return fullText to safe
    val name = topicName.trim()
    if (name.isEmpty()) return fullText to safe
    val replacement = "#$name "
    // For "hi #ab cd", cursor 6 and topic "Food": hash is 3, "#ab" becomes "#Food " and the text
    // after the cursor is kept, giving "hi #Food  cd" with cursor 9. A full-width `＃` is written
    // back as ASCII `#`.
    val newMiddle = fullText.substring(0, hash) + replacement + fullText.substring(safe)
    val newCursor = (hash + replacement.length).coerceIn(0, newMiddle.length)
    return newMiddle to newCursor
}

/**
 * 在光标处插入一个 `@` / `#` / `&` 标记，必要时在前后补空格。
 * @return (newBody, newCursor)
 */
fun insertMarkerAtCursorOrTail(
    fullText: String,
    marker: String,
    cursor: Int,
): Pair<String, Int> {
    val safe = cursor.coerceIn(0, fullText.length)
    val before = fullText.substring(0, safe)
    val after = fullText.substring(safe)

    val needSpaceBefore = before.isNotEmpty() && !before.last().isWhitespace()
    val needSpaceAfter = after.isNotEmpty() && !after.first().isWhitespace()

    val insert = buildString {
        if (needSpaceBefore) append(' ')
        append(marker)
        if (needSpaceAfter) append(' ')
    }
    val newText = before + insert + after
    // The caret lands right after the marker, before any added trailing space: "abcd", cursor 2
    // and "@" give "ab @ cd" with caret 4.
    val caret = (before.length + (if (needSpaceBefore) 1 else 0) + marker.length)
        .coerceIn(0, newText.length)
    return newText to caret
}

/**
 * 将未完成的 `@昵称` 替换为已选昵称并追加一个空格。
 * @return (newBody, newCursor)
 */
fun replaceIncompleteMentionWithNickname(
    fullText: String,
    cursor: Int,
    nickname: String,
): Pair<String, Int> {
    val safe = cursor.coerceIn(0, fullText.length)
    val prefix = fullText.substring(0, safe)
    val at = prefix.lastIndexOf('@')
    if (at < 0) return fullText to safe
    val frag = prefix.substring(at + 1)
    val hashDelimiter = frag.indexOfFirst { it == '#' || it == '＃' }
    val mentionScope = if (hashDelimiter >= 0) frag.substring(0, hashDelimiter) else frag
    if (mentionScope.any { it.isWhitespace() }) return fullText to safe
    val name = nickname.trim()
    if (name.isEmpty()) return fullText to safe
    val replacement = "@$name "
    // Everything from `@` to the cursor is replaced, including any `#…` cut off the query, so
    // "@bo#x" with the cursor at the end becomes "@Bob ".
    val newMiddle = fullText.substring(0, at) + replacement + fullText.substring(safe)
    val newCursor = (at + replacement.length).coerceIn(0, newMiddle.length)
    return newMiddle to newCursor
}

/**
 * 当新正文比旧正文短、且删除范围触及一个 `@` / `#` / `&` token 时，改为删除整个 token。
 * 光标未选中内容时，只处理删除单个字符的情况，删除位置为光标前一个字符。
 * @return (newBody, newCursor)，不需要扩展时返回 null
 */
fun expandTokenDeletion(
    oldText: String,
    oldSelectionStart: Int,
    oldSelectionEnd: Int,
    newText: String,
): Pair<String, Int>? {
    // Only shrinking edits are handled. The result is rebuilt from oldText and newText is used
    // only for its length, so the selection passed in must be the one from before the edit.
    if (newText.length >= oldText.length) return null

    var start = minOf(oldSelectionStart, oldSelectionEnd).coerceIn(0, oldText.length)
    val end = maxOf(oldSelectionStart, oldSelectionEnd).coerceIn(0, oldText.length)

    val selectionEnd: Int
    if (end > start) {
        selectionEnd = end
    } else {
        // A collapsed cursor counts only as a one-char backspace, with the deleted char taken at
        // start-1. Larger shrinks return null.
        if (newText.length != oldText.length - 1) return null
        selectionEnd = start
        start = (start - 1).coerceAtLeast(0)
    }

    val pattern = publishBodyEditorTokenDeletionRegex()
    var removeStart = -1
    var removeEnd = selectionEnd

    for (match in pattern.findAll(oldText)) {
        val r = match.range
        val matchStart = r.first
        val matchEndExclusive = r.last + 1
        val overlapsSelection = start < matchEndExclusive && selectionEnd > matchStart
        // Because start was moved back one, this holds when the backspaced char is the one right
        // after a token. For the space in "@bob x" with cursor 5, the token is removed and the
        // space kept, giving " x" with cursor 0. No later token is then checked.
        val startsRightAfterToken = oldSelectionStart == oldSelectionEnd && start == matchEndExclusive
        // Tokens are checked in text order; the removed range grows to cover every token it touches.
        if (startsRightAfterToken) {
            return oldText.removeRange(matchStart, matchEndExclusive) to matchStart
        }
        if (overlapsSelection) {
            // Backspacing the 'o' at 2 in "@bob x" gives start 2 and end 3, which overlaps the
            // token at 0..4, so 0..4 is removed and the cursor goes to 0.
            if (removeStart < 0) removeStart = minOf(start, matchStart)
            removeEnd = maxOf(removeEnd, matchEndExclusive)
        }
    }
    if (removeStart < 0) return null
    return oldText.removeRange(removeStart, removeEnd) to removeStart
}

fun publishBodyEditorTokenDeletionRegex(): Regex =
    Regex("[@＠#＃&＆][^\\s@#＠＃&＆]+")

/**
 * 在正文末尾追加内联 `&活动名 `。
 */
fun appendActivityInlineAtEnd(fullText: String, activityName: String): Pair<String, Int> {
    val name = activityName.trim()
    // A blank name leaves the text unchanged with the cursor at its end. Otherwise "hi" and "Run"
    // give "hi &Run " with cursor 8.
    if (name.isEmpty()) return fullText to fullText.length
    val needSep = fullText.isNotEmpty() && !fullText.last().isWhitespace()
    val insert = buildString {
        if (needSep) append(' ')
        append('&')
        append(name)
        append(' ')
    }
    val newText = fullText + insert
    return newText to newText.length
}

/**
 * 将未完成的 `&活动名` 替换为完整的 `&活动名 `。
 * @return (newBody, newCursor)
 */
fun replaceIncompleteAmpersandWithActivity(
    fullText: String,
    cursor: Int,
    activityName: String,
): Pair<String, Int> {
    val safe = cursor.coerceIn(0, fullText.length)
    val prefix = fullText.substring(0, safe)
    // Only ASCII `&` starts an activity fragment here.
    val index = prefix.lastIndexOf('&')
    if (index < 0) return fullText to safe
    val frag = prefix.substring(index + 1)
    if (frag.any { it.isWhitespace() }) return fullText to safe
    val name = activityName.trim()
    if (name.isEmpty()) return fullText to safe
    val replacement = "&$name "
    val newMiddle = fullText.substring(0, index) + replacement + fullText.substring(safe)
    val newCursor = (index + replacement.length).coerceIn(0, newMiddle.length)
    return newMiddle to newCursor
}

/**
 * 统一判定当前应展示哪一条联想流：
 * 有话题查询时优先话题并清空人名查询，否则清空话题查询并按人名查询更新。
 */
fun routePublishBodySuggestionQueries(
    text: String,
    cursorPos: Int,
    onTopicSuggestQueryChange: (String?) -> Unit,
    onMentionSuggestQueryChange: (String?) -> Unit,
) {
    val safe = cursorPos.coerceIn(0, text.length)
    val tQuery = topicTopicQueryResolvingBleedCaret(text, safe)
    // Both callbacks are called on every path, so the query of the stream not shown is set to
    // null.
    if (tQuery != null) {
        onTopicSuggestQueryChange(tQuery)
        onMentionSuggestQueryChange(null)
        return
    }
    onTopicSuggestQueryChange(null)
    onMentionSuggestQueryChange(mentionQueryResolvingBleedCaret(text, safe))
}

/**
 * 计算话题查询；若光标正好停在末尾的 `#` 之前，则按文本末尾重新计算。
 */
fun topicTopicQueryResolvingBleedCaret(text: String, cursor: Int): String? {
    val safe = cursor.coerceIn(0, text.length)
    topicSegmentQueryBeforeCursor(text, safe)?.let { return it }
    // Handles a caret one place before the end when the last char is a marker. For "hi #" with
    // cursor 3 no hash precedes the caret, so the query is recomputed at length 4 and gives "".
    if (text.isEmpty() || safe + 1 != text.length) return null
    val tail = text.getOrNull(safe)?.toString().orEmpty()
    if (tail != "#" && tail != "＃") return null
    return topicSegmentQueryBeforeCursor(text, text.length)
}

/**
 * 计算人名查询；若光标正好停在末尾的 `@` 之前，则按文本末尾重新计算。
 */
fun mentionQueryResolvingBleedCaret(text: String, cursor: Int): String? {
    val safe = cursor.coerceIn(0, text.length)
    mentionSegmentQueryBeforeCursor(text, safe)?.let { return it }
    if (text.isEmpty() || safe + 1 != text.length) return null
    val tail = text.getOrNull(safe)?.toString().orEmpty()
    // Only ASCII `@` triggers the recompute, while the topic variant accepts both `#` forms.
    if (tail != "@") return null
    return mentionSegmentQueryBeforeCursor(text, text.length)
}

/**
 * 光标前的 `@` 查询是否正好等于某个已选人名（去除首尾空白后比较）。
 */
fun isCaretImmediatelyAfterSettledNickname(
    text: String,
    cursor: Int,
    mentions: List<SignalMentionAt>,
): Boolean {
    if (mentions.isEmpty()) return false
    val frag = mentionSegmentQueryBeforeCursor(text, cursor) ?: return false
    if (frag.isEmpty()) return false
    // The fragment holds no whitespace and is compared as is, while each nickname is trimmed, so
    // "@Bob" matches " Bob ". An empty fragment after a bare `@` never matches.
    return mentions.any { it.nickname.trim() == frag }
}
