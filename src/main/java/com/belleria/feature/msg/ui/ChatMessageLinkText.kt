/*
 * Renders chat message text in which detected http/https URLs are drawn with a link style and can
 * be clicked, while the rest of the text is plain. One span list is detected per text and used for
 * both styling and hit testing, so the drawn links and the clickable ranges always match. A click
 * outside every span does nothing. A click on a span goes to the caller's callback for in-app
 * links, or to a system view intent otherwise.
 */
package com.belleria.feature.msg.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.belleria.core.network.share.ChatInboundLinkClassifier

/**
 * 消息正文富文本：渲染 http/https 可点击超链接（链接色 + 下划线）。
 * 仅解析由 [findChatMessageHttpLinkSpans] 识别的合法 URL，文本其余部分不可点击。
 */
@Composable
fun ChatMessageLinkText(
    text: String,
    color: Color,
    linkColor: Color,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    lineHeight: TextUnit = 24.sp,
    /** 非空且 [ChatInboundLinkClassifier] 判定应用内打开时，交由它处理该 URL；否则走系统 [Intent.ACTION_VIEW]。 */
    onLinkClick: ((String) -> Unit)? = null
) {
    val ctx = LocalContext.current
    // Keyed only on text, so detection runs again only when the message changes. The span offsets
    // index into the original text, which both the builder and the click handler rely on.
    val spans = remember(text) { findChatMessageHttpLinkSpans(text) }
    // Not keyed on spans, because spans already changes exactly when text does.
    val annotated = remember(text, color, linkColor) {
        buildChatMessageLinkAnnotatedString(
            text = text,
            spans = spans,
            baseStyle = SpanStyle(color = color),
            linkStyle = SpanStyle(
                color = linkColor,
                textDecoration = TextDecoration.Underline
            )
        )
    }
    val style = TextStyle(fontSize = fontSize, lineHeight = lineHeight)
    ClickableText(
        text = annotated,
        modifier = modifier,
        style = style,
        onClick = { offset ->
            val hit = spans.firstOrNull { offset in it.start until it.end }
            if (hit != null) {
                val url = hit.url
                // In-app handling needs both a non-null callback and the classifier's approval.
                // With no callback, every link goes to the system.
                val useApp = onLinkClick != null && ChatInboundLinkClassifier.shouldOpenInApp(url)
                if (useApp) {
                    onLinkClick!!.invoke(url)
                } else {
                    // runCatching swallows failures such as no activity resolving the URI, so a
                    // bad link is silently ignored instead of crashing.
                    runCatching {
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
        }
    )
}

/**
 * Layers linkStyle over baseStyle for each span. Spans must be sorted, non-overlapping and within
 * text bounds, or substring throws.
 */
internal fun buildChatMessageLinkAnnotatedString(
    text: String,
    spans: List<ChatMessageHttpLinkSpan>,
    baseStyle: SpanStyle,
    linkStyle: SpanStyle
): AnnotatedString {
    if (spans.isEmpty()) {
        return AnnotatedString(text = text, spanStyle = baseStyle)
    }
    return buildAnnotatedString {
        var pos = 0
        val baseIndex = pushStyle(baseStyle)
        try {
            for (span in spans) {
                if (pos < span.start) {
                    append(text.substring(pos, span.start))
                }
                val linkIndex = pushStyle(linkStyle)
                try {
                    append(text.substring(span.start, span.end))
                } finally {
                    pop(linkIndex)
                }
                pos = span.end
            }
            if (pos < text.length) {
                append(text.substring(pos))
            }
        } finally {
            // Popping inside finally keeps the style stack balanced even if a substring call
            // throws.
            pop(baseIndex)
        }
    }
}
