/*
 * Builds styled comment text in which an @mention that can be tied to a member carries a
 * MENTION_PROFILE_ANNOTATION holding that member ID. buildCommentContentWithAtLinks splits the
 * content into plain runs and mentions. buildNestedReplyCommentAnnotated prepends an author name
 * and a reply target, then appends that result. MentionLinkableText maps a tap back to the
 * annotation under it and passes the ID to onMentionClick.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit

import com.belleria.app.data.model.CommentItem

const val MENTION_PROFILE_ANNOTATION = "mention_profile"

private val commentAtMentionRegex = Regex("@([^\\s@]+)")

/** 昵称与 @ 文本互为前缀时也视为同一人，可点击。 */
private fun mentionTokenMatchesNickname(token: String, nick: String): Boolean {
    val a = token.trim()
    val b = nick.trim()
    if (a.isEmpty() || b.isEmpty()) return false
    if (a == b) return true
    // For example, "Ann" and "Anna" match in either order, while "Ann" and "Bob" do not.
    return a.startsWith(b) || b.startsWith(a)
}

/**
 * 解析 `@昵称`，可识别为链接时以 [MENTION_PROFILE_ANNOTATION] 注解记录目标成员 ID。
 */
fun buildCommentContentWithAtLinks(
    content: String,
    mentionMemberId: String?,
    mentionNickname: String?,
    defaultColor: Color,
    linkColor: Color,
    fontSize: TextUnit,
): AnnotatedString {
    val preferredId = mentionMemberId?.trim()?.takeIf { it.isNotBlank() }
    val mentionName = mentionNickname?.trim()?.takeIf { it.isNotBlank() }
    if (content.isEmpty()) return AnnotatedString("")

    val matches = commentAtMentionRegex.findAll(content).toList()
    val mentionCount = matches.size

    return buildAnnotatedString {
        var cursor = 0
        matches.forEachIndexed { index, match ->
            if (match.range.first > cursor) {
                withStyle(SpanStyle(color = defaultColor, fontSize = fontSize)) {
                    append(content.substring(cursor, match.range.first))
                }
            }

            val token = match.groupValues.getOrNull(1).orEmpty()
            // With both an ID and a nickname, only tokens matching the nickname link. With an ID
            // but no nickname, a single mention links, or only the first of several: "@x @y" links
            // @x alone. Without an ID, nothing links.
            val isLinkable = when {
                preferredId != null && mentionName != null ->
                    mentionTokenMatchesNickname(token, mentionName)
                preferredId != null && mentionName == null ->
                    mentionCount > 0 && (mentionCount == 1 || index == 0)
                else -> false
            }

            val style = SpanStyle(
                color = if (isLinkable) linkColor else defaultColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
            )

            // The annotation covers exactly the mention text including @, so taps on the
            // surrounding text find nothing.
            if (preferredId != null && isLinkable) {
                pushStringAnnotation(tag = MENTION_PROFILE_ANNOTATION, annotation = preferredId)
                withStyle(style) {
                    append(match.value)
                }
                pop()
            } else {
                withStyle(style) {
                    append(match.value)
                }
            }
            // range.last is inclusive, hence +1 to resume just after the mention.
            cursor = match.range.last + 1
        }

        if (cursor < content.length) {
            withStyle(SpanStyle(color = defaultColor, fontSize = fontSize)) {
                append(content.substring(cursor))
            }
        }
    }
}

/** 楼内回复：`作者 回复 对象: 正文`（回复对象可点击）。 */
fun buildNestedReplyCommentAnnotated(
    comment: CommentItem,
    authorName: String,
    authorAccentColor: Color,
    secondaryColor: Color,
    contentColor: Color,
    linkColor: Color,
    fontSize: TextUnit,
    /** 是否在开头显示作者名 */
    includeAuthorPrefix: Boolean = true,
    /** 为 true 时不显示“回复 对象”前缀 */
    suppressReplyMentionPrefix: Boolean = false,
): AnnotatedString = buildAnnotatedString {
    if (includeAuthorPrefix) {
        withStyle(
            SpanStyle(
                color = authorAccentColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
            ),
        ) {
            append(authorName)
        }
    }
    // The reply prefix needs a non-blank nickname and no suppression; an ID alone adds no prefix.
    val mentionLabel = if (suppressReplyMentionPrefix) null
    else comment.mentionNickname?.trim()?.takeIf { it.isNotBlank() }
    val mentionId = comment.mentionMemberId?.trim()?.takeIf { it.isNotBlank() }
    if (mentionLabel != null) {
        withStyle(
            SpanStyle(
                color = secondaryColor,
                fontSize = fontSize,
            ),
        ) {
            append(" 回复 ")
        }
        // Without an ID the label keeps the link colour but has no annotation, so tapping it does
        // nothing.
        if (mentionId != null) {
            pushStringAnnotation(MENTION_PROFILE_ANNOTATION, mentionId)
            withStyle(
                SpanStyle(
                    color = linkColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Medium,
                ),
            ) {
                append(mentionLabel)
            }
            pop()
        } else {
            withStyle(
                SpanStyle(
                    color = linkColor,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Medium,
                ),
            ) {
                append(mentionLabel)
            }
        }
    }
    // The separator is added unconditionally, even when no author or reply prefix comes before it.
    withStyle(SpanStyle(color = contentColor, fontSize = fontSize)) {
        append(": ")
    }
    // The same mention fields drive the inline @ links, so a nickname-matching @token in the body
    // links to the same member as the prefix.
    append(
        buildCommentContentWithAtLinks(
            content = comment.content,
            mentionMemberId = comment.mentionMemberId,
            mentionNickname = comment.mentionNickname,
            defaultColor = contentColor,
            linkColor = linkColor,
            fontSize = fontSize,
        ),
    )
}

@Composable
fun MentionLinkableText(
    annotated: AnnotatedString,
    style: TextStyle,
    modifier: Modifier = Modifier,
    onMentionClick: (String) -> Unit,
) {
    ClickableText(
        text = annotated,
        modifier = modifier,
        style = style,
        onClick = { offset ->
            if (annotated.isEmpty()) return@ClickableText
            val safeOffset = offset.coerceIn(0, (annotated.length - 1).coerceAtLeast(0))
            val safeEnd = (safeOffset + 1).coerceAtMost(annotated.length)
            if (safeOffset >= safeEnd) return@ClickableText
            annotated
                .getStringAnnotations(MENTION_PROFILE_ANNOTATION, safeOffset, safeEnd)
                .firstOrNull()
                ?.item
                ?.takeIf { it.isNotBlank() }
                ?.let(onMentionClick)
        },
    )
}
