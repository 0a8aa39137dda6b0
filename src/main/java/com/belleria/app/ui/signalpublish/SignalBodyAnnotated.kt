/*
 * Turns signal body text into Compose AnnotatedStrings in which hashtags, mentions and linked
 * activities carry link colors and click annotations. The core builder normalizes the text and
 * walks the spans that collectStructuredBodySpans returns, styling the gaps between them with the
 * default color. The list-display path splits the body into paragraphs on blank lines and renders
 * each one through that builder. Tags not already written in the body are then appended in italics
 * after the last paragraph. Every run goes through signalBodySpanStyle, so the same letter spacing
 * rule applies throughout.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.data.model.SignalMentionAt

import java.util.Locale

/** 本地：`#标签` 或 `@用户名`（无空格） */
val signalContentHashtagRegex =
    Regex("#([^\\s#]+)")  // 非空白且非#的连续字符作为标签

val signalContentMentionRegex = Regex("@([^\\s@#]+)")

/** 标准正文字号（列表正文字号或 15sp）时使用卡片统一字距 */
fun signalBodySpanStyle(
    color: Color,
    fontSize: TextUnit,
    fontStyle: FontStyle = FontStyle.Normal,
): SpanStyle {
    // Only these two sizes count as standard; any other size, such as 13.sp when it is not the
    // list size, gets Unspecified letter spacing.
    val standard = fontSize == SignalListCardSpecs.ListBodyTextSize ||
        fontSize == 15.sp
    return SpanStyle(
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        letterSpacing = if (standard) SignalListCardSpecs.ListBodyLetterSpacing else TextUnit.Unspecified,
    )
}

/**
 * 按行拆段：用户真实空行（连续 \n）才开新段，段内换行仅 \n、不展成 \n\n。
 */
internal fun splitSignalBodyParagraphs(content: String): List<String> {
    // Outer whitespace is dropped first, so a blank or whitespace-only body gives an empty list
    // rather than one empty paragraph.
    val trimmed = content.trim()
    if (trimmed.isEmpty()) return emptyList()
    // Splitting needs two or more consecutive newlines: "a\n\n\nb\nc" gives ["a", "b\nc"]. "a\n
    // \nb" stays one paragraph, because the space breaks the newline run.
    return trimmed
        .split(Regex("\n{2,}"))
        .map { it.trim() }
        .filter { it.isNotEmpty() }
}

/** 去掉正文里已有 #xxx 的标签（忽略大小写，并去重） */
internal fun tagsNotDuplicatedInContent(fullContent: String, tags: List<String>?): List<String> {
    val content = fullContent.trim()
    // Each tag loses outer spaces and all leading #, so " ##Foo " becomes "Foo". The first
    // spelling of a case-insensitive duplicate is kept. The check is a substring test, so a body
    // containing "#foobar" also drops the tag "foo".
    return tags.orEmpty()
        .map { it.trim().trimStart('#').trim() }
        .filter { it.isNotBlank() }
        .distinctBy { it.lowercase(Locale.ROOT) }
        .filter { tag ->
            !content.contains("#$tag", ignoreCase = true)
        }
}

/**
 * 正文 → [AnnotatedString]：
 * - `#标签` — hashtag 链接色
 * - `@Name` — mention 链接色
 * - 关联活动 — activity 链接色（无关联对象时用默认色）
 */
fun buildSignalContentWithHashTagsAndMentions(
    fullText: String,
    defaultColor: Color,
    linkColor: Color,
    fontSize: TextUnit,
    tags: List<String> = emptyList(),
    mentionAt: List<SignalMentionAt> = emptyList(),
    linked: List<SignalLinkedRef> = emptyList(),
): AnnotatedString = buildAnnotatedString {
    // The empty check runs on the raw text, before normalization.
    if (fullText.isEmpty()) return@buildAnnotatedString

    val text = normalizeSignalBodyForTokenScan(fullText)
    val spans = collectStructuredBodySpans(text, tags, mentionAt, linked)

    // pos marks the end of the last emitted span. The loop relies on spans arriving in ascending,
    // non-overlapping order, and a span that starts before pos gets no gap text.
    var pos = 0
    for (span in spans) {
        if (span.start > pos) {
            withStyle(signalBodySpanStyle(defaultColor, fontSize)) {
                append(text.substring(pos, span.start))
            }
        }
        when (span.kind) {
            StructuredBodySpanKind.HASHTAG -> {
                // The push and pop bracket exactly the appended text, so a click lookup under
                // "hashtag" returns tagKey only within this range. A missing pop would stretch the
                // annotation to the end of the string.
                pushStringAnnotation("hashtag", span.tagKey)
                withStyle(signalBodySpanStyle(linkColor, fontSize)) {
                    append(span.displayText)
                }
                pop()
            }
            StructuredBodySpanKind.MENTION -> {
                pushStringAnnotation("mention", span.memberId)
                withStyle(signalBodySpanStyle(linkColor, fontSize)) {
                    append(span.displayText)
                }
                pop()
            }
            StructuredBodySpanKind.ACTIVITY -> {
                val ref = span.linkedRef
                // Without a linked reference the activity text renders as plain default-colored
                // text with no annotation.
                if (ref != null) {
                    pushStringAnnotation(
                        "activity_inline",
                        encodeActivityInlineAnnotation(ref),
                    )
                    withStyle(signalBodySpanStyle(linkColor, fontSize)) {
                        append(span.displayText)
                    }
                    pop()
                } else {
                    withStyle(signalBodySpanStyle(defaultColor, fontSize)) {
                        append(span.displayText)
                    }
                }
            }
        }
        pos = span.end
    }
    // Emits whatever text follows the last span, or the whole text when there are no spans.
    if (pos < text.length) {
        withStyle(signalBodySpanStyle(defaultColor, fontSize)) {
            append(text.substring(pos))
        }
    }
}

/**
 * Wrapper with no tags, mentions or linked refs, so only what collectStructuredBodySpans finds
 * from the text alone is highlighted.
 */
fun buildSignalContentWithHashTags(
    fullText: String,
    defaultColor: Color,
    linkColor: Color,
    fontSize: TextUnit,
): AnnotatedString = buildSignalContentWithHashTagsAndMentions(fullText, defaultColor, linkColor, fontSize)

/**
 * 将 [paragraph] 的 `#标签`、@mention 以链接色标注并可点击。
 */
fun buildSignalParagraphAnnotated(
    paragraph: String,
    defaultColor: Color,
    linkColor: Color,
    fontSize: TextUnit,
    tags: List<String> = emptyList(),
    mentionAt: List<SignalMentionAt> = emptyList(),
    linked: List<SignalLinkedRef> = emptyList(),
): AnnotatedString = buildSignalContentWithHashTagsAndMentions(
    paragraph,
    defaultColor,
    linkColor,
    fontSize,
    tags,
    mentionAt,
    linked,
)

/** 列表折叠：正文中未出现的标签以斜体 #xxx 形式拼在最后一段末尾。 */
fun buildLastParagraphWithTrailingTags(
    lastParagraph: String,
    trailingTags: List<String>,
    contentForDupCheck: String,
    defaultColor: Color,
    inlineHashColor: Color,
    trailingTagColor: Color,
    fontSize: TextUnit,
    mentionAt: List<SignalMentionAt> = emptyList(),
    linked: List<SignalLinkedRef> = emptyList(),
): AnnotatedString = buildAnnotatedString {
    // Trimming the end keeps the separator space from landing after existing trailing whitespace.
    val tail = lastParagraph.trimEnd()
    // Trailing tags are deduplicated against the whole body in contentForDupCheck, while the
    // inline scan below still receives the unfiltered trailingTags.
    val tags = tagsNotDuplicatedInContent(contentForDupCheck, trailingTags)
    if (tail.isNotEmpty()) {
        append(
            buildSignalContentWithHashTagsAndMentions(
                tail,
                defaultColor,
                inlineHashColor,
                fontSize,
                tags = trailingTags,
                mentionAt = mentionAt,
                linked = linked,
            ),
        )
    }
    if (tags.isNotEmpty()) {
        if (tail.isNotEmpty()) {
            // The separator space is added only when there is body text before the tags.
            withStyle(signalBodySpanStyle(defaultColor, fontSize)) { append(" ") }
        }
        // For tail "hi" and tags ["a","b"] the result reads "hi #a #b". Each tag is italic and
        // annotated "hashtag" with the bare tag, without the #.
        tags.forEachIndexed { index, tag ->
            if (index > 0) withStyle(signalBodySpanStyle(defaultColor, fontSize)) { append(" ") }
            pushStringAnnotation("hashtag", tag)
            withStyle(
                signalBodySpanStyle(
                    trailingTagColor,
                    fontSize,
                    fontStyle = FontStyle.Italic,
                ),
            ) {
                append("#$tag")
            }
            pop()
        }
    }
}

/**
 * 列表折叠展示：按真实空行分段，最后一段后拼标签。
 */
fun buildSignalListDisplayAnnotated(
    displayText: String,
    contentForDupCheck: String,
    tags: List<String>?,
    defaultColor: Color,
    inlineHashColor: Color,
    trailingTagColor: Color,
    fontSize: TextUnit,
    mentionAt: List<SignalMentionAt> = emptyList(),
    linked: List<SignalLinkedRef> = emptyList(),
): AnnotatedString {
    // An empty paragraph list still falls through to the trailing-tag builder, so a post with only
    // tags shows just those tags.
    val paragraphs = splitSignalBodyParagraphs(displayText.trim())
    if (paragraphs.isEmpty()) {
        return buildLastParagraphWithTrailingTags(
            "",
            tags.orEmpty(),
            contentForDupCheck,
            defaultColor,
            inlineHashColor,
            trailingTagColor,
            fontSize,
            mentionAt,
            linked,
        )
    }
    // A single paragraph needs no separators, so it goes straight to the trailing-tag builder.
    if (paragraphs.size == 1) {
        return buildLastParagraphWithTrailingTags(
            paragraphs.first(),
            tags.orEmpty(),
            contentForDupCheck,
            defaultColor,
            inlineHashColor,
            trailingTagColor,
            fontSize,
            mentionAt,
            linked,
        )
    }
    return buildAnnotatedString {
        val last = paragraphs.last()
        // Every paragraph except the last is rendered inline and followed by a default-styled
        // "\n\n". The trailing tags are attached only after the last paragraph.
        paragraphs.dropLast(1).forEach { p ->
            if (!p.isBlank()) {
                append(
                    buildSignalParagraphAnnotated(
                        p,
                        defaultColor,
                        inlineHashColor,
                        fontSize,
                        tags.orEmpty(),
                        mentionAt,
                        linked,
                    ),
                )
                withStyle(signalBodySpanStyle(defaultColor, fontSize)) { append("\n\n") }
            }
        }
        append(
            buildLastParagraphWithTrailingTags(
                last,
                tags.orEmpty(),
                contentForDupCheck,
                defaultColor,
                inlineHashColor,
                trailingTagColor,
                fontSize,
                mentionAt,
                linked,
            ),
        )
    }
}
