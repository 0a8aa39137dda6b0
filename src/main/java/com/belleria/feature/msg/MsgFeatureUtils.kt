/*
 * Turns raw chat payloads, keyed by numeric content type, into preview text, display decisions and
 * video URLs, and builds labels, titles and time strings for conversations, profiles and
 * like/comment/follow notices. Message handling starts in extractMessageText, whose output feeds
 * shouldDisplayChatTimelineMessage and resolveChatRoomMessageType; both lean on
 * shouldDisplayChatBubbleMessage to separate bubbles from system notices. Notice subtitles all end
 * in noticeDescriptionWithTime. Several helpers only forward to com.belleria.core.im.runtime, and
 * the compiled regexes are the only shared state.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.MemberProfile
import com.belleria.core.im.card.cardPreviewText
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType as ContactRelationType

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * Captures the still-escaped string value of the first "content" key anywhere in the text,
 * including nested objects, and allows escaped characters such as \" inside the value;
 * TEXT_FIELD_REGEX does the same for "text".
 */
private val CONTENT_FIELD_REGEX = Regex("\"content\"\\s*:\\s*\"((?:\\\\.|[^\"])*)\"")
private val TEXT_FIELD_REGEX = Regex("\"text\"\\s*:\\s*\"((?:\\\\.|[^\"])*)\"")

/**
 * Zero or negative ids throw IllegalArgumentException from require; 42 becomes "42".
 */
fun canonicalOpenImUserId(memberId: Long): String {
    require(memberId > 0) { "memberId must be positive: $memberId" }
    return memberId.toString()
}

fun derivedAgentPeerOpenImUserId(memberId: Long?): String? =
    com.belleria.core.im.runtime.derivedAgentPeerOpenImUserId(memberId)

fun isAgentPeerOpenImUserId(openImUserId: String?): Boolean =
    com.belleria.core.im.runtime.isAgentPeerOpenImUserId(openImUserId)

/**
 * Tries the "content" regex, then the "text" regex, and only then a full JSON parse, so a
 * string-valued "content" wins even when nested. Example: {"content":5} fails both regexes because
 * the value is unquoted, and optString then yields "5". Text that is not JSON, such as "hello",
 * makes JSONObject throw and comes back trimmed.
 */
fun extractPlainTextMessageContent(rawContent: String): String {
    val trimmed = rawContent.trim()
    if (trimmed.isEmpty()) return ""

    CONTENT_FIELD_REGEX.find(trimmed)?.groupValues?.getOrNull(1)?.let { return decodeJsonString(it) }
    TEXT_FIELD_REGEX.find(trimmed)?.groupValues?.getOrNull(1)?.let { return decodeJsonString(it) }

    return runCatching {
        val json = JSONObject(trimmed)
        json.optString("content").ifBlank {
            json.optString("text").ifBlank {
                trimmed
            }
        }
    }.getOrElse { trimmed }
}

/**
 * Known media and receipt types get fixed placeholders; text-like types use the extracted payload
 * and fall back to a placeholder when that is blank.
 */
fun extractMessageText(contentType: Int, rawContent: String): String {
    return when (contentType) {
        101,
        106,
        130 -> extractPlainTextMessageContent(rawContent)
        102 -> "[图片]"
        103 -> "[语音]"
        104 -> "[视频]"
        105 -> "[文件]"
        107 -> "[合并消息]"
        // Uses cardPreviewText unless it returns the generic card placeholder; then uses the
        // trimmed raw payload, and the placeholder only if that is blank too.
        108 -> cardPreviewText(rawContent).takeUnless { it == "[名片]" }
            ?: rawContent.trim().takeIf { it.isNotBlank() } ?: "[名片]"
        109 -> "[位置]"
        110 -> extractPlainTextMessageContent(rawContent)
            .takeIf { it.isNotBlank() } ?: "[自定义消息]"
        112 -> "[已读回执]"
        113 -> "[正在输入]"
        114 -> extractPlainTextMessageContent(rawContent)
            .takeIf { it.isNotBlank() } ?: "[引用消息]"
        115 -> "[表情]"
        116 -> "[群已读回执]"
        117 -> extractPlainTextMessageContent(rawContent)
            .takeIf { it.isNotBlank() } ?: "[富文本消息]"
        119,
        120 -> extractPlainTextMessageContent(rawContent)
            .takeIf { it.isNotBlank() } ?: "[自定义消息]"
        else -> when (contentType) {
            in 1200..1299 -> extractPlainTextMessageContent(rawContent).ifBlank { "[好友通知]" }
            in 1300..1399 -> extractPlainTextMessageContent(rawContent).ifBlank { "[系统通知]" }
            1400 -> "[公告通知]"
            in 1500..1599 -> extractPlainTextMessageContent(rawContent).ifBlank { "[群通知]" }
            in 1600..1699 -> "[信令通知]"
            in 1700..1799 -> extractPlainTextMessageContent(rawContent).ifBlank {
                // Inside the 1700 range, only 1701 gets its own fallback label.
                if (contentType == 1701) "[阅后即焚]" else "[会话通知]"
            }
            2101 -> "[消息已撤回]"
            2103 -> extractPlainTextMessageContent(rawContent)
                .ifBlank { "[流式消息]" }
            else -> extractPlainTextMessageContent(rawContent).ifBlank { "[未知消息]" }
        }
    }
}

/**
 * Only type 104 yields sources. The first argument prefers snapshotUrl and falls back to videoUrl,
 * while the second reads only videoUrl.
 */
fun extractChatMessageMediaSources(contentType: Int, rawContent: String): ChatMessageMediaSources {
    if (contentType != 104) return ChatMessageMediaSources()
    return ChatMessageMediaSources(
        extractOpenIMVideoValue(rawContent, listOf("snapshotUrl", "videoUrl")),
        extractOpenIMVideoValue(rawContent, listOf("videoUrl"))
    )
}

/**
 * Bubble types always show. Other types show only with non-blank text inside the notification
 * ranges, except 1304, 1308 and 1702. Example: 1501 with text shows, while 1501 with blank text
 * and 1650 with any text do not.
 */
fun shouldDisplayChatTimelineMessage(contentType: Int, text: String): Boolean =
    shouldDisplayChatBubbleMessage(contentType) || (
        text.isNotBlank() && when {
            contentType == 1304 -> false
            contentType == 1308 -> false
            contentType == 1702 -> false
            contentType in 1200..1299 -> true
            contentType in 1300..1399 -> true
            contentType in 1500..1599 -> true
            contentType in 1700..1799 -> true
            else -> false
        }
    )
/**
 * Timeline-only notices become SYSTEM_NOTICE before the type switch. A notice that is hidden, such
 * as 1501 with blank text, falls through to TEXT.
 */
fun resolveChatRoomMessageType(contentType: Int, text: String): ChatRoomMessageType {
    if (shouldDisplayChatTimelineMessage(contentType, text) && !shouldDisplayChatBubbleMessage(contentType)) {
        return ChatRoomMessageType.SYSTEM_NOTICE
    }
    return when (contentType) {
        102 -> ChatRoomMessageType.IMAGE
        103 -> ChatRoomMessageType.AUDIO
        104 -> ChatRoomMessageType.VIDEO
        105 -> ChatRoomMessageType.FILE
        108 -> ChatRoomMessageType.CARD
        115 -> ChatRoomMessageType.STICKER
        else -> ChatRoomMessageType.TEXT
    }
}

/**
 * Keeps digits only, drops results shorter than 11 digits and removes duplicates in first-seen
 * order. Example: "(010) 1234-5678 9" becomes "0101234567890", 13 digits, and is kept.
 */
fun normalizePhoneCandidates(rawPhones: List<String>): List<String> =
    rawPhones.asSequence()
        .map { phone -> phone.filter(Char::isDigit) }
        .filter { phone -> phone.length >= 11 }
        .distinct()
        .toList()

fun conversationDisplayTitle(displayName: String?, title: String?, fallback: String): String =
    com.belleria.core.im.runtime.conversationDisplayTitle(displayName, title, fallback)

fun shouldDisplayConversationInList(
    peerOpenImUserId: String?,
    excludedPeerOpenImUserIds: Set<String>,
    displayName: String?,
    title: String?,
    fallback: String
): Boolean = com.belleria.core.im.runtime.shouldDisplayConversationInList(
    peerOpenImUserId,
    excludedPeerOpenImUserIds,
    displayName,
    title,
    fallback
)

fun contactActionLabel(isFriend: Boolean): String = if (isFriend) {
    "私聊"
} else {
    "加好友"
}

/**
 * Blank input and non-numeric text both give null, while "  123 " gives 123.
 */
fun parseScannedMemberId(content: String): Long? {
    val trimmed = content.trim()
    if (trimmed.isNotEmpty()) return trimmed.toLongOrNull()
    return null
}

private const val NOTICE_TARGET_KIND_SIGNAL = "signal"

/**
 * True for FOLLOWING and MUTUAL only; memberProfileActionLabel uses this to choose between the
 * message and follow labels.
 */
fun hasFollowingRelation(relationType: ContactRelationType): Boolean =
    relationType == ContactRelationType.FOLLOWING || relationType == ContactRelationType.MUTUAL

fun privateChatFollowStatusLabel(relationType: ContactRelationType): String? = when (relationType) {
    ContactRelationType.FOLLOWING -> "已关注"
    ContactRelationType.MUTUAL -> "互相关注"
    else -> null
}

fun memberProfileActionLabel(relationType: ContactRelationType): String = if (hasFollowingRelation(relationType)) {
    "发消息"
} else {
    "关注"
}

/**
 * A null profile, or a name equal to the deactivated-user text, is never actionable; otherwise a
 * non-blank name or a non-blank avatar is enough.
 */
fun hasActionableMemberProfile(profile: MemberProfile?): Boolean {
    val currentProfile = profile ?: return false
    val userName = currentProfile.name.trim()
    return userName != "该用户已注销" && (userName.isNotBlank() || !currentProfile.avatar.isNullOrBlank())
}

/**
 * Trimmed and case-insensitive, so " Bookmark " matches.
 */
fun isFavoriteLikeNoticeAction(actionType: String?): Boolean {
    return actionType.orEmpty().trim().lowercase() == "bookmark" ||
        actionType.orEmpty().trim().lowercase() == "favorite"
}

/**
 * Null, blank or unrecognised actions fall back to the like text.
 */
fun likeNoticeActionText(actionType: String?): String {
    return when (actionType.orEmpty().trim().lowercase()) {
        "favorite" -> "收藏了你的内容"
        "downvote", "dislike" -> "踩了你的内容"
        "bookmark" -> "收藏了你的内容"
        else -> "点赞了你的内容"
    }
}

/**
 * Prefers the trimmed user name, then the trimmed member id, then a generic placeholder.
 */
fun likeNoticeActorTitle(memberId: String?, userName: String?): String =
    userName.orEmpty().trim().takeIf { it.isNotBlank() } ?:
        memberId.orEmpty().trim().takeIf { it.isNotBlank() } ?:
        "有人"

fun likeNoticeDescription(userName: String?, actionType: String?): String =
    "${userName.orEmpty().trim().ifBlank { "有人" }} ${likeNoticeActionText(actionType)}"

fun likeNoticeSubtitleWithTime(actionType: String?, timeText: String?): String =
    noticeDescriptionWithTime(likeNoticeActionText(actionType), timeText)

/**
 * Appends " · " and the time only when the trimmed time is non-blank. A blank description with a
 * time still gives " · " followed by the time.
 */
fun noticeDescriptionWithTime(description: String?, timeText: String?): String {
    val normalizedDescription = description.orEmpty().trim()
    val normalizedTime = timeText.orEmpty().trim()
    return if (normalizedTime.isNotBlank()) "$normalizedDescription · $normalizedTime" else normalizedDescription
}

/**
 * Returns the trimmed id only when the kind equals "signal", ignoring case. A null kind or a blank
 * id gives null.
 */
fun noticeTargetSignalId(targetKind: String?, targetId: String?): String? {
    val normalizedTargetId = targetId?.trim().orEmpty()
    if (normalizedTargetId.isEmpty()) return null
    return normalizedTargetId.takeIf { targetKind.equals(NOTICE_TARGET_KIND_SIGNAL, ignoreCase = true) }
}

fun noticeTargetPreviewText(previewText: String?): String =
    previewText?.trim()?.takeIf { it.isNotBlank() } ?: "内容"

fun commentNoticeActionText(noticeType: String): String =
    if (noticeType.equals("AT", ignoreCase = true)) "@了你" else "评论了你的内容"

fun commentNoticeActorTitle(memberId: String?, userName: String?): String =
    userName.orEmpty().trim().takeIf { it.isNotBlank() } ?:
        memberId.orEmpty().trim().takeIf { it.isNotBlank() } ?:
        "有人"

/**
 * Blank content is replaced by a placeholder, and "AT" is matched ignoring case to pick the
 * mention wording over the comment wording.
 */
fun commentNoticeSubtitle(noticeType: String?, content: String?, timeText: String? = null): String {
    val normalizedContent = content.orEmpty().trim().ifBlank { "内容暂不可见" }
    val description = if (noticeType.equals("AT", ignoreCase = true)) {
        "@了你：$normalizedContent"
    } else {
        "新增评论：$normalizedContent"
    }
    return noticeDescriptionWithTime(description, timeText)
}

fun followNoticeActionText(): String = "关注了你"

fun followNoticeActorTitle(memberId: String?, userName: String?): String =
    likeNoticeActorTitle(memberId, userName)

fun followNoticeSubtitleWithTime(timeText: String?): String =
    noticeDescriptionWithTime(followNoticeActionText(), timeText)

private fun decodeJsonString(value: String): String = value
    .replace("\\\"", "\"")
    .replace("\\n", "\n")
    .replace("\\t", "\t")
    .replace("\\\\", "\\")

// Looks for the keys at the top level, then inside "videoElem", then in a JSON string nested in "content".
private fun extractOpenIMVideoValue(rawContent: String, keys: List<String>, depth: Int = 0): String? {
    // Caps recursion through nested "content" strings at depths 0 to 3, so at most four JSON
    // parses happen.
    if (depth > 3) return null
    val trimmed = rawContent.trim()
    if (trimmed.isEmpty()) return null
    val root = runCatching { JSONObject(trimmed) }.getOrNull() ?: return null
    findFirstOpenIMVideoValue(root, keys)?.let { return it }
    root.optJSONObject("videoElem")?.let { videoElem ->
        findFirstOpenIMVideoValue(videoElem, keys)?.let { return it }
    }
    // A "content" value equal to the current text is skipped, so the same string is never parsed
    // again.
    return root.optString("content")
        .takeIf { it.isNotBlank() && it != trimmed }
        ?.let { extractOpenIMVideoValue(it, keys, depth + 1) }
}

/**
 * Returns the first key in list order whose trimmed value is non-blank; optString gives "" for
 * missing keys, so those are skipped.
 */
private fun findFirstOpenIMVideoValue(json: JSONObject, keys: List<String>): String? =
    keys.firstNotNullOfOrNull { key -> json.optString(key).trim().takeIf { it.isNotBlank() } }

/**
 * Measured against the device clock, so a future timestamp gives a negative diff and shows "刚刚".
 * Anything under 24 hours shows HH:mm even if it fell on the previous calendar day; 90 seconds
 * gives "1分钟前".
 */
fun formatConversationTime(timestampMillis: Long): String {
    if (timestampMillis <= 0) return ""
    val diffMs = System.currentTimeMillis() - timestampMillis
    if (diffMs < 60_000) return "刚刚"
    if (diffMs < 3_600_000) return "${diffMs / 60_000}分钟前"
    if (diffMs < 86_400_000) return SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(timestampMillis))
    return SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(timestampMillis))
}

/**
 * Takes seconds, converts them to millis and clamps future times to a diff of 0. Hours round down,
 * so 3h59m on the same day gives "3小时前". Yesterday shows a prefix plus HH:mm, and older times show
 * MM-dd HH:mm.
 */
fun formatNoticeTime(timestampSeconds: Long, nowMillis: Long = System.currentTimeMillis()): String {
    if (timestampSeconds <= 0) return ""
    val timestampMillis = TimeUnit.SECONDS.toMillis(timestampSeconds)
    val diffMs = (nowMillis - timestampMillis).coerceAtLeast(0)
    return when {
        diffMs < 60_000 -> "刚刚"
        diffMs < 3_600_000 -> "${diffMs / 60_000}分钟前"
        isSameDay(timestampMillis, nowMillis) -> "${diffMs / 3_600_000}小时前"
        isYesterday(timestampMillis, nowMillis) -> "昨天 ${SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(timestampMillis))}"
        else -> SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(timestampMillis))
    }
}

/**
 * Compares yyyyMMdd strings in the default time zone, so two times are the same day when their
 * calendar dates match, whatever their gap in hours.
 */
private fun isSameDay(timestampMillis: Long, nowMillis: Long): Boolean {
    val formatter = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return formatter.format(Date(timestampMillis)) == formatter.format(Date(nowMillis))
}

/**
 * Yesterday is the calendar date of now minus 24 hours, compared as a yyyyMMdd string.
 */
private fun isYesterday(timestampMillis: Long, nowMillis: Long): Boolean {
    val formatter = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
    return formatter.format(Date(timestampMillis)) == formatter.format(Date(nowMillis - TimeUnit.DAYS.toMillis(1)))
}

/**
 * A blank name becomes the group placeholder. A null or non-positive count omits the suffix, so
 * "Team" with 5 gives "Team(5)".
 */
fun formatGroupChatTopBarTitle(displayName: String, memberCount: Int?): String {
    val baseName = displayName.trim().ifBlank { "群聊" }
    val count = memberCount?.takeIf { it > 0 } ?: return baseName
    return "$baseName($count)"
}

/**
 * Excludes codes 112, 113, 116 and 2103 and the whole 1000–1999 range; every other code, including
 * unknown ones, renders as a bubble.
 */
fun shouldDisplayChatBubbleMessage(contentType: Int): Boolean =
    contentType != 112 &&
        contentType != 113 &&
        contentType != 116 &&
        contentType !in 1000..1999 &&
        contentType != 2103
