/*
 * Helpers for activity tokens in signal body text. Callers normalize the text and scan it with the
 * token regex, then pull a name from each activity token and look it up among the linked refs. A
 * matched ref is packed into an annotation string on an AnnotatedString. On click,
 * handleSignalBodyAnnotatedClick unpacks it. dispatchSignalLinkedActivityInlineTap turns a ref
 * into an H5 or native-open callback.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.ui.text.AnnotatedString
import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.util.HashModeH5OpenUrlNormalizer
import com.belleria.core.ui.theme.SignalLinkedActivityTapKind
import com.belleria.core.ui.theme.SignalLinkedActivityTapResolver

private const val ACTIVITY_INLINE_SEP = '\u0001'

/** Annotated span 标签：正文内联活动 */
const val SIGNAL_BODY_ACTIVITY_INLINE_ANNOTATION = "activity_inline"

private const val SIGNAL_BODY_ACTIVITY_LEGACY_EMOJI = "\uD83D\uDD17"

/**
 * Hashtags stop at whitespace or #. Mentions, & tokens and legacy-emoji tokens also stop at @, #
 * or &, so "&Sale#hot" yields "&Sale" and then "#hot".
 */
fun signalBodyActivityTokenRegex(): Regex =
    Regex("#[^\\s#]+|@[^\\s@#&]+|&[^\\s@#&]+|🔗[^\\s@#&]+")

fun isActivityBodyToken(token: String): Boolean =
    token.startsWith("&") || token.startsWith(SIGNAL_BODY_ACTIVITY_LEGACY_EMOJI)

fun activityNameFromBodyToken(token: String): String =
    when {
        token.startsWith(SIGNAL_BODY_ACTIVITY_LEGACY_EMOJI) -> token.removePrefix(SIGNAL_BODY_ACTIVITY_LEGACY_EMOJI).trim()
        token.startsWith("&") -> token.substring(1).trim()
        else -> token.trim()
    }

/**
 * Maps three non-ASCII code points to ASCII #, @ and &, so the regex matches tokens typed with
 * those variants.
 */
fun normalizeSignalBodyForTokenScan(text: String): String =
    text
        .replace('\uFF03', '#')
        .replace('\uFF20', '@')
        .replace('\uFF06', '&')

fun isSignalBodyInlineActivityType(type: String): Boolean =
    type.trim().equals("activity", ignoreCase = true)

/**
 * A blank name returns null. A match needs an "activity" type, trimmed and case-insensitive, and
 * an exact trimmed name. With duplicate names, the first ref in list order wins.
 */
fun findLinkedActivityByName(
    linked: List<SignalLinkedRef>,
    activityName: String,
): SignalLinkedRef? {
    val name = activityName.trim()
    if (name.isEmpty()) return null
    return linked.firstOrNull { ref ->
        isSignalBodyInlineActivityType(ref.type) && ref.name.trim() == name
    }
}

fun encodeActivityInlineAnnotation(ref: SignalLinkedRef): String =
    listOf(ref.type, ref.link, ref.id, ref.name).joinToString(ACTIVITY_INLINE_SEP.toString())

fun decodeActivityInlineAnnotation(raw: String): SignalLinkedRef? {
    // The limit of 4 keeps any separator inside the name within parts[3]. Input with fewer than 3
    // separators gives null.
    val parts = raw.split(ACTIVITY_INLINE_SEP, limit = 4)
    if (parts.size < 4) return null
    return SignalLinkedRef(
        type = parts[0],
        link = parts[1],
        id = parts[2],
        name = parts[3],
    )
}

fun dispatchSignalLinkedActivityInlineTap(
    ref: SignalLinkedRef,
    onNavigateToH5: (title: String, url: String) -> Unit,
    onOpenNativeActivity: (activityId: String) -> Unit,
) {
    // H5 taps open only when the normalized URL is non-blank, and the title falls back to "活动"
    // when the name is blank. Native taps need a non-blank activityId. None does nothing.
    val tap = SignalLinkedActivityTapResolver.resolve(ref.type, ref.link, ref.id)
    when (tap.kind) {
        SignalLinkedActivityTapKind.H5 -> {
            val url = HashModeH5OpenUrlNormalizer.normalizeForOpen(tap.h5Url)
            if (url.isNotBlank()) {
                onNavigateToH5(ref.name.trim().ifBlank { "活动" }, url)
            }
        }
        SignalLinkedActivityTapKind.NativeGoPlay -> {
            if (tap.activityId.isNotBlank()) {
                onOpenNativeActivity(tap.activityId)
            }
        }
        SignalLinkedActivityTapKind.None -> Unit
    }
}

/**
 * 处理信号正文 AnnotatedString 点击。
 * 依次检查内联活动 [SIGNAL_BODY_ACTIVITY_INLINE_ANNOTATION]、hashtag、mention，
 * 命中并回调后返回 true，否则返回 false。
 */
fun handleSignalBodyAnnotatedClick(
    ann: AnnotatedString,
    offset: Int,
    onTagClick: (String) -> Unit,
    onMentionClick: (String) -> Unit,
    onActivityInlineClick: (SignalLinkedRef) -> Unit,
): Boolean {
    val activityItem = ann.getStringAnnotations(
        tag = SIGNAL_BODY_ACTIVITY_INLINE_ANNOTATION,
        start = offset,
        end = offset,
    ).firstOrNull()?.item
    // With no activity annotation, the empty string splits into a single part. Decoding then
    // returns null and the click falls through to the hashtag and mention checks.
    val ref = decodeActivityInlineAnnotation(activityItem.orEmpty())
    if (ref != null) {
        onActivityInlineClick(ref)
        return true
    }
    // Blank hashtag or mention items are skipped as if absent.
    val tag = ann.getStringAnnotations(tag = "hashtag", start = offset, end = offset)
        .firstOrNull()?.item?.takeIf { it.isNotBlank() }
    if (tag != null) {
        onTagClick(tag)
        return true
    }
    val mention = ann.getStringAnnotations(tag = "mention", start = offset, end = offset)
        .firstOrNull()?.item?.takeIf { it.isNotBlank() }
    if (mention != null) {
        onMentionClick(mention)
        return true
    }
    return false
}
