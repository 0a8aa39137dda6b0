/*
 * Builds the short preview text shown for a conversation's latest message from an OpenIM SDK
 * message. The raw latest-message JSON is parsed into a Message and filtered by content type. It
 * then goes one of two ways. Notifications go to a formatter that reads the notification detail
 * JSON with Gson and builds Chinese sentences from nickname and ID fallbacks. Other messages go to
 * a text extractor that tries the SDK's text fields, then a regex pass over the raw content, then
 * a bracketed placeholder. The helpers keep no state, and the JSON readers turn missing keys,
 * wrong types and parse failures into empty strings, defaults or fallbacks.
 */
package com.belleria.core.im.openim

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.openim.android.sdk.manager.MessageManager
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/**
 * A null, blank or unparseable string gives an empty preview, an empty type and seq 0. A parsed
 * message whose type is filtered out keeps its type and seq but gets an empty preview.
 */
fun parseOpenIMLatestMessage(rawLatestMsg: String?): OpenIMLatestMessagePayload {
    // A malformed string from the SDK is caught here and becomes a null message instead of
    // throwing.
    val message = rawLatestMsg
        ?.takeIf { it.isNotBlank() }
        ?.let { runCatching { MessageManager.parse(it) }.getOrNull() }
    val text = when {
        // Example: a typing message (113) fails shouldUseLatestMessagePreview, so its preview is
        // "".
        message == null || !shouldUseLatestMessagePreview(message.contentType) -> ""
        isConversationNotificationType(message.contentType) -> formatNotificationPreviewForConversationList(
            contentType = message.contentType,
            detailJson = message.notificationElem?.detail,
            senderNickname = message.senderNickname,
            sendID = message.sendID
        )
        else -> extractOpenIMMessageText(message).ifBlank { rawLatestMsg.orEmpty().take(80) }
    }
    // lastMessageType is the numeric content type as text, e.g. "101", or "" when nothing parsed.
    return OpenIMLatestMessagePayload(
        preview = text,
        lastMessageType = message?.contentType?.toString().orEmpty(),
        seq = message?.seq ?: 0L
    )
}

/**
 * Sources are tried in a fixed order, and the first non-empty trimmed value wins: card preview for
 * type 108, at-text, plain text, advanced text, notification formatting, raw content, placeholder.
 */
fun extractOpenIMMessageText(message: Message?): String {
    if (message == null) return ""
    // Card messages
    if (message.contentType == 108) {
        // A blank card preview does not stop here; the card falls through to the text fields and,
        // last, to "[名片]".
        val cardPreview = message.extractOpenIMCardEx().openIMCardPreviewText()
        if (cardPreview.isNotBlank()) return cardPreview
    }
    // Each SDK getter is wrapped in runCatching, so a getter that throws counts as empty. At-text
    // is checked before plain text.
    runCatching { message.atTextElem?.text?.trim().orEmpty() }
        .getOrDefault("")
        .takeIf { it.isNotEmpty() }
        ?.let { return it }
    runCatching { message.textElem?.content?.trim().orEmpty() }
        .getOrDefault("")
        .takeIf { it.isNotEmpty() }
        ?.let { return it }
    runCatching { message.advancedTextElem?.text?.trim().orEmpty() }
        .getOrDefault("")
        .takeIf { it.isNotEmpty() }
        ?.let { return it }
    // parseOpenIMLatestMessage sends notification types to the formatter itself. This branch
    // serves other callers, and only once all three text fields came back empty.
    if (isConversationNotificationType(message.contentType)) {
        return formatNotificationPreviewForConversationList(
            contentType = message.contentType,
            detailJson = message.notificationElem?.detail,
            senderNickname = message.senderNickname,
            sendID = message.sendID
        )
    }
    // The placeholder is used only when extractOpenIMRawText's result trims to empty, e.g. blank
    // content or a blank "content" field.
    return extractOpenIMRawText(message.content.orEmpty())
        .trim()
        .ifBlank { openIMMessagePlaceholder(message.contentType) }
}

/**
 * The when takes the first matching branch, so 1701 must come before the 1700..1799 range to keep
 * its own label.
 */
private fun openIMMessagePlaceholder(contentType: Int): String {
    return when (contentType) {
        102 -> "[图片]"
        103 -> "[语音]"
        104 -> "[视频]"
        105 -> "[文件]"
        107 -> "[合并消息]"
        108 -> "[名片]"
        109 -> "[位置]"
        110 -> "[自定义消息]"
        112 -> "[已读回执]"
        113 -> "[正在输入]"
        114 -> "[引用消息]"
        115 -> "[表情]"
        116 -> "[群已读回执]"
        117 -> "[富文本消息]"
        119,
        120 -> "[自定义消息]"
        in 1200..1299 -> "[好友通知]"
        in 1300..1399 -> "[系统通知]"
        1400 -> "[公告通知]"
        in 1500..1599 -> "[群通知]"
        in 1600..1699 -> "[信令通知]"
        1701 -> "[阅后即焚]"
        in 1700..1799 -> "[会话通知]"
        2101 -> "[消息已撤回]"
        2103 -> "[流式消息]"
        2104 -> "[分身状态]"
        else -> "[未知消息]"
    }
}

/**
 * The explicit list is checked first, so 1304, 1308 and 1702 are hidden even though they lie
 * inside notification ranges. Example: 1400 is not a conversation notification but is in
 * 1000..1999, so it is hidden. 2103 and 2104 are hidden, and every other type is shown.
 */
private fun shouldUseLatestMessagePreview(contentType: Int): Boolean {
    return when (contentType) {
        112, 113, 116, 1304, 1308, 1702 -> false
        else -> when {
            isConversationNotificationType(contentType) -> true
            contentType in 1000..1999 -> false
            contentType == 2103 -> false
            else -> contentType != 2104
        }
    }
}

fun formatNotificationPreviewForConversationList(
    contentType: Int,
    detailJson: String?,
    senderNickname: String?,
    sendID: String?
): String {
    // Every type, including fixed-text ones like 1300, needs a parseable detail object. A missing,
    // blank or non-object detail gives the placeholder, e.g. 1510 with null detail gives "[群通知]".
    val detail = safeJsonObject(detailJson) ?: return openIMMessagePlaceholder(contentType)
    return when (contentType) {
        1300 -> "会话设置已更新"
        1303 -> "个人资料已更新"
        // A missing or unreadable isPrivate reads as false, which gives the "turned off" text.
        1701 -> if (detail.optBooleanValue("isPrivate")) {
            "已开启阅后即焚"
        } else {
            "已关闭阅后即焚"
        }
        1703 -> "聊天记录已清空"
        1704 -> "会话已删除"
        1204 -> formatFriendAddedNotification(detail, senderNickname, sendID)
        1201 ->
            "${friendApplicationOperatorName(detail)}已同意你的好友申请"
        1202 ->
            "${friendApplicationOperatorName(detail)}已拒绝你的好友申请"
        1203 ->
            buildString {
                append("${friendApplicantName(detail)}请求添加你为好友")
                val reqMsg = detail.optJsonObject("request")?.optTrimmedString("reqMsg").orEmpty()
                // A request message longer than 20 characters is dropped, not shortened.
                if (reqMsg.isNotEmpty() && reqMsg.length <= 20) {
                    append("：$reqMsg")
                }
            }
        1205 -> "好友关系已解除"
        1206 -> "好友备注已更新"
        1207,
        1208 -> "黑名单状态已更新"
        1209,
        1210 -> "好友资料已更新"
        1305 -> "指令已新增"
        1306 -> "指令已删除"
        1307 -> "指令已更新"
        1501 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}创建了群「${groupNameOrFallback(detail.optJsonObject("group"))}」"
        1502 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}修改了群资料"
        1503 ->
            "${groupApplicantName(detail)}申请加入群「${groupNameOrFallback(detail.optJsonObject("group"))}」"
        1504 ->
            "${displayNameFromGroupMember(detail.optJsonObject("quitUser"), "有成员")}退出了群「${groupNameOrFallback(detail.optJsonObject("group"))}」"
        1505 ->
            formatGroupApplicationDecision(detail, approved = true)
        1506 ->
            formatGroupApplicationDecision(detail, approved = false)
        // The new owner's name is preferred. If it is blank, the old owner info is used, and then
        // "新群主".
        1507 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}将群主转让给了${
                firstNonBlank(
                    displayNameFromUserObject(detail.optJsonObject("newGroupOwner")),
                    displayNameFromUserObject(detail.optJsonObject("oldGroupOwnerInfo")),
                    "新群主"
                )
            }"
        1508 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}将${displayNameList(detail.optJsonArray("kickedUserList"))}移出了群聊"
        1509 ->
            "${firstNonBlank(
                displayNameFromOperatorUserObject(detail.optJsonObject("inviterUser"), "管理员"),
                displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员"),
                "有成员"
            )}邀请${displayNameList(detail.optJsonArray("invitedUserList"))}加入了群聊"
        1510 ->
            "${displayNameFromGroupMember(detail.optJsonObject("entrantUser"), "新成员")}已加入群聊"
        1511 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}解散了群「${groupNameOrFallback(detail.optJsonObject("group"))}」"
        1512 ->
            buildString {
                append("${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}禁言了")
                append(displayNameFromGroupMember(detail.optJsonObject("mutedUser"), "成员"))
                // A missing or zero mutedSeconds gives "", so no parenthesised duration is
                // appended.
                val duration = formatMuteDuration(detail.optLongValue("mutedSeconds"))
                if (duration.isNotEmpty()) {
                    append("（$duration）")
                }
            }
        1513 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}取消了${displayNameFromGroupMember(detail.optJsonObject("mutedUser"), "成员")}的禁言"
        1514 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}开启了全员禁言"
        1515 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}关闭了全员禁言"
        1516 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}修改了${displayNameFromGroupMember(detail.optJsonObject("changedUser"), "成员")}的群成员资料"
        1517 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}将${displayNameFromGroupMember(detail.optJsonObject("changedUser"), "成员")}设为了管理员"
        1518 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}取消了${displayNameFromGroupMember(detail.optJsonObject("changedUser"), "成员")}的管理员身份"
        1519 -> {
            val name = displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")
            val body = detail.optJsonObject("group")?.optTrimmedString("notification").orEmpty()
            // A blank or missing group notification is shown as the announcement being cleared.
            if (body.isNotEmpty()) "${name}更新了群公告：$body" else "${name}清空了群公告"
        }
        1520 ->
            "${displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")}将群名修改为「${groupNameOrFallback(detail.optJsonObject("group"))}」"
        else -> openIMMessagePlaceholder(contentType)
    }
}

/**
 * Priority: the request's toNickname, then fromNickname, then the raw to/from user IDs, then "对方".
 */
private fun friendApplicationOperatorName(detail: JsonObject): String {
    val request = detail.optJsonObject("request")
    return firstNonBlank(
        request?.optTrimmedString("toNickname"),
        request?.optTrimmedString("fromNickname"),
        detail.optJsonObject("fromToUserID")?.optTrimmedString("toUserID"),
        detail.optJsonObject("fromToUserID")?.optTrimmedString("fromUserID"),
        "对方"
    )
}

private fun friendApplicantName(detail: JsonObject): String {
    return firstNonBlank(
        detail.optJsonObject("request")?.optTrimmedString("fromNickname"),
        detail.optJsonObject("fromToUserID")?.optTrimmedString("fromUserID"),
        "对方"
    )
}

/**
 * Phrasing depends on who sent the notification. If sendID matches opUser's or friendUser's
 * userID, the other side added you. If it is set but differs, you added them. If it is absent, a
 * neutral form is used. Example: sendID "u1" and opUser.userID "u1" give "X已添加您为好友". The friend's
 * remark is preferred as the name.
 */
private fun formatFriendAddedNotification(
    detail: JsonObject,
    senderNickname: String?,
    sendID: String?
): String {
    val friend = detail.optJsonObject("friend")
    val friendUser = friend?.optJsonObject("friendUser")
    val opUser = detail.optJsonObject("opUser")
    val displayName = firstNonBlank(
        friend?.optTrimmedString("remark"),
        displayNameFromUserObject(friendUser),
        displayNameFromUserObject(opUser),
        senderNickname,
        "对方"
    )
    val opUserId = opUser?.optTrimmedString("userID").orEmpty()
    val friendUserId = friendUser?.optTrimmedString("userID").orEmpty()
    val senderId = sendID.orEmpty().trim()
    return when {
        senderId.isNotEmpty() && (senderId == opUserId || senderId == friendUserId) ->
            "${displayName}已添加您为好友"
        senderId.isNotEmpty() ->
            "您已成功添加${displayName}为好友"
        else -> "你已与${displayName}成为好友"
    }
}

private fun groupApplicantName(detail: JsonObject): String {
    return firstNonBlank(
        displayNameFromUserObject(detail.optJsonObject("request")?.optJsonObject("userInfo")),
        displayNameFromGroupMember(detail.optJsonObject("applicant")),
        "申请人"
    )
}

/**
 * A missing receiverAs reads as -1, which gives the third-person form. Example with nothing in
 * detail and approved false: "管理员拒绝了申请人加入群「群聊」的申请".
 */
private fun formatGroupApplicationDecision(detail: JsonObject, approved: Boolean): String {
    val operatorName = displayNameFromOperatorUserObject(detail.optJsonObject("opUser"), "管理员")
    val applicantName = firstNonBlank(
        displayNameFromUserObject(detail.optJsonObject("request")?.optJsonObject("userInfo")),
        "申请人"
    )
    val groupName = groupNameOrFallback(detail.optJsonObject("group"))
    val result = if (approved) "通过" else "拒绝"
    // receiverAs == 0: the receiver is the applicant
    return if (detail.optIntValue("receiverAs", -1) == 0) {
        "你加入群「$groupName」的申请已被$operatorName$result"
    } else {
        "${operatorName}${result}了${applicantName}加入群「$groupName」的申请"
    }
}

/**
 * Uses the largest unit that divides exactly. 86400 gives "1天", 7200 gives "2小时", 120 gives "2分钟",
 * 90 gives "90秒", and zero or negative gives "".
 */
private fun formatMuteDuration(seconds: Long): String {
    if (seconds <= 0) return ""
    return when {
        seconds % 86400 == 0L -> "${seconds / 86400}天"
        seconds % 3600 == 0L -> "${seconds / 3600}小时"
        seconds % 60 == 0L -> "${seconds / 60}分钟"
        else -> "${seconds}秒"
    }
}

/**
 * The input is trimmed first. Blank input, a parse failure or a non-object root such as an array
 * all give null.
 */
private fun safeJsonObject(detailJson: String?): JsonObject? {
    val raw = detailJson?.trim().orEmpty()
    if (raw.isEmpty()) return null
    return runCatching { JsonParser.parseString(raw) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
}

private fun displayNameFromUserObject(user: JsonObject?, fallback: String = ""): String {
    return firstNonBlank(
        user?.optTrimmedString("nickname"),
        user?.optTrimmedString("userID"),
        fallback
    )
}

/**
 * Reserved admin names are replaced by the fallback, and the result is never blank, because an
 * empty name also becomes the fallback.
 */
private fun displayNameFromOperatorUserObject(user: JsonObject?, fallback: String = "管理员"): String {
    return sanitizeReservedOperatorName(displayNameFromUserObject(user, fallback), fallback)
}

private fun displayNameFromGroupMember(member: JsonObject?, fallback: String = ""): String {
    return firstNonBlank(
        member?.optTrimmedString("nickname"),
        member?.optTrimmedString("userID"),
        fallback
    )
}

/**
 * Example: members A, B and C with maxNames 2 give "A、B等3人". Elements that are not objects, or
 * have no nickname or userID, are skipped and not counted. If none remain, the fallback is
 * returned.
 */
private fun displayNameList(
    members: JsonArray?,
    fallback: String = "部分成员",
    maxNames: Int = 2
): String {
    if (members == null || members.size() == 0) return fallback
    val names = buildList {
        for (element in members) {
            val name = displayNameFromGroupMember(element.asJsonObjectOrNull())
            if (name.isNotEmpty()) add(name)
        }
    }
    if (names.isEmpty()) return fallback
    return if (names.size <= maxNames) {
        names.joinToString("、")
    } else {
        "${names.take(maxNames).joinToString("、")}等${names.size}人"
    }
}

/**
 * Order: groupName, then groupID, then "群聊".
 */
private fun groupNameOrFallback(group: JsonObject?): String {
    return firstNonBlank(
        group?.optTrimmedString("groupName"),
        group?.optTrimmedString("groupID"),
        "群聊"
    )
}

/**
 * A missing key or a non-object value, including JSON null, gives null.
 */
private fun JsonObject.optJsonObject(key: String): JsonObject? {
    return this[key]?.takeIf { it.isJsonObject }?.asJsonObject
}

private fun JsonObject.optJsonArray(key: String): JsonArray? {
    return this[key]?.takeIf { it.isJsonArray }?.asJsonArray
}

/**
 * A missing key, JSON null, an object or an array all read as "".
 */
private fun JsonObject.optTrimmedString(key: String): String {
    return this[key]?.asTrimmedString().orEmpty()
}

private fun JsonObject.optIntValue(
    key: String,
    default: Int = 0
): Int {
    // A missing key, JSON null or a non-numeric value all give the default, because the conversion
    // exception is caught.
    return this[key]?.runCatching { asInt }?.getOrElse { default } ?: default
}

private fun JsonObject.optLongValue(key: String): Long {
    return this[key]?.runCatching { asLong }?.getOrElse { 0L } ?: 0L
}

private fun JsonObject.optBooleanValue(key: String): Boolean {
    return this[key]?.runCatching { asBoolean }?.getOrElse { false } ?: false
}

private fun JsonElement.asJsonObjectOrNull(): JsonObject? {
    return if (isJsonObject) asJsonObject else null
}

private fun JsonElement.asTrimmedString(): String? {
    // On a numeric primitive, Gson's asString returns its text form, e.g. 123 gives "123", so
    // numeric IDs can still be shown.
    return if (isJsonPrimitive) runCatching { asString?.trim() }.getOrNull() else null
}

/**
 * Whitespace-only values are skipped, and the chosen value is returned trimmed. If every value is
 * blank, the result is "".
 */
private fun firstNonBlank(vararg values: String?): String {
    return values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
}

/**
 * The check ignores case and only covers the four spellings listed.
 */
private fun sanitizeReservedOperatorName(name: String, fallback: String): String {
    val trimmed = name.trim()
    if (trimmed.isEmpty()) return fallback
    when (trimmed.lowercase()) {
        "super_admin",
        "superadmin",
        "super admin",
        "super-admin" -> return fallback
    }
    return trimmed
}

/**
 * Each regex finds the first quoted key of that name anywhere in the text, nested ones included.
 * It captures a string value that may contain escaped quotes. A number or object value under the
 * key does not match.
 */
private val contentFieldRegex = Regex("\"content\"\\s*:\\s*\"((?:\\\\.|[^\"])*)\"")
private val textFieldRegex = Regex("\"text\"\\s*:\\s*\"((?:\\\\.|[^\"])*)\"")

/**
 * The regexes run before real JSON parsing. For text that is not JSON, JSONObject throws and the
 * trimmed input is returned unchanged, e.g. "hello" gives "hello".
 */
private fun extractOpenIMRawText(rawContent: String): String {
    val trimmed = rawContent.trim()
    if (trimmed.isEmpty()) return ""
    contentFieldRegex.find(trimmed)
        ?.groupValues
        ?.getOrNull(1)
        ?.let { return decodeJsonString(it) }
    textFieldRegex.find(trimmed)
        ?.groupValues
        ?.getOrNull(1)
        ?.let { return decodeJsonString(it) }
    // The fallback parse is reached only when neither key has a string value. It then returns the
    // whole trimmed content.
    return runCatching {
        val obj = JSONObject(trimmed)
        obj.optString("content").ifBlank { obj.optString("text") }.ifBlank { trimmed }
    }.getOrDefault(trimmed)
}

private fun decodeJsonString(value: String): String {
    return value
        .replace("\\\"", "\"")
        .replace("\\n", "\n")
        .replace("\\t", "\t")
        .replace("\\\\", "\\")
}

/**
 * The four ranges are friend, system, group and conversation notifications. 1400 and 1600..1699
 * are not included, so they get only placeholders.
 */
private fun isConversationNotificationType(contentType: Int): Boolean {
    return contentType in 1200..1299 || contentType in 1300..1399 || contentType in 1500..1599 || contentType in 1700..1799
}
