/*
 * Finds http and https links in chat text and trims trailing punctuation, so each span covers only
 * the cleaned URL from where it was matched.
 */
package com.belleria.feature.msg.ui

private val HTTP_URL_PATTERN = Regex(
    pattern = """https?://\S+""",
    option = RegexOption.IGNORE_CASE,
)
private val TRAILING_PUNCTUATION = Regex("[。，；！？,.;!?)\\]}>」』\"'’”]+$")

fun findChatMessageHttpLinkSpans(text: String): List<ChatMessageHttpLinkSpan> {
    if (text.isEmpty()) return emptyList()
    return HTTP_URL_PATTERN.findAll(text).mapNotNull { match ->
        val url = cleanChatMessageHttpUrlCandidate(match.value)
        if (url.isEmpty()) {
            null
        } else {
            ChatMessageHttpLinkSpan(
                start = match.range.first,
                end = match.range.first + url.length,
                url = url,
            )
        }
    }.toList()
}

fun cleanChatMessageHttpUrlCandidate(raw: String): String =
    raw.trim().replace(TRAILING_PUNCTUATION, "").trim()
