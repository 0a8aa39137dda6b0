/*
 * Turns the recommend square list response into a RecommendSquareListResponse, and maps its item
 * DTOs to SquareMessage or SignalItem. Parsing first strips nested success envelopes by following
 * "data", then reads the inner "data" array. Lenient readers turn missing, null or mistyped fields
 * into empty strings, zero or empty lists instead of throwing. Nested arrays drop incomplete
 * entries. The mapping functions turn empty lists into null, and the SignalItem mappers return
 * null when the id is blank.
 */
package com.belleria.app.data.model

import com.belleria.core.network.api.SignalOnlineActivityParticipationItem
import java.time.Instant
import java.time.OffsetDateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Follows "data" through at most 8 envelope levels while each level has a "code" of 1000, 0 or
 * 200. It stops at the first level with no code, a failing code, or a "data" that is not an
 * object. For example, {"code":0,"data":{"code":200,"data":{"data":[…],"hasMore":true}}} yields
 * the innermost object, which holds the item array.
 */
internal fun peelRecommendSquareListPayload(raw: JSONObject): JSONObject {
    var cur = raw
    var guard = 0
    while (guard < 8 && cur.has("code")) {
        // optInt also coerces numeric strings such as "1000". Anything it cannot read becomes
        // Int.MIN_VALUE, which fails the success check.
        val c = cur.optInt("code", Int.MIN_VALUE)
        if (c != 1000 && c != 0 && c != 200) break
        // When "data" is the item array rather than an object, the descent ends here and the
        // current level is returned as the payload.
        cur = cur.optJSONObject("data") ?: break
        guard++
    }
    return cur
}

/**
 * Missing keys and JSON null give the default. Numbers are true when their truncated Int is
 * nonzero, so 0.5 reads as false. Strings are true only for "true" in any case after trimming, so
 * the string "1" is false.
 */
fun JSONObject.optBooleanLoose(key: String, default: Boolean = false): Boolean {
    val v = opt(key) ?: return default
    if (v == JSONObject.NULL) return default
    return when (v) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        else -> v.toString().trim().equals("true", ignoreCase = true)
    }
}

/**
 * Does the same descent as peelRecommendSquareListPayload, but over already decoded maps. Here
 * "code" must be a Number, so a string code such as "1000" stops the descent. The unchecked cast
 * does not verify that the nested map's keys are strings.
 */
internal fun peelRecommendSquareListMap(raw: Map<String, Any?>): Map<String, Any?> {
    var cur: Map<String, Any?> = raw
    var guard = 0
    while (guard < 8 && cur.containsKey("code")) {
        val cn = cur["code"] as? Number ?: break
        val c = cn.toInt()
        if (c != 1000 && c != 0 && c != 200) break
        @Suppress("UNCHECKED_CAST")
        val dataObj = cur["data"] as? Map<String, Any?> ?: break
        cur = dataObj
        guard++
    }
    return cur
}

/**
 * Blank input returns an empty page without parsing. Other malformed text throws from the
 * JSONObject constructor. A payload with no "data" array gives an empty list, hasMore false and
 * nextOffset 0.
 */
fun parseRecommendSquareListResponse(json: String): RecommendSquareListResponse {
    val t = json.trim()
    if (t.isEmpty()) {
        return RecommendSquareListResponse(emptyList(), false, 0L)
    }
    val root = JSONObject(t)
    val payload = peelRecommendSquareListPayload(root)
    val arr = payload.optJSONArray("data")
    val items = arr.toRecommendSquareItems()
    return RecommendSquareListResponse(
        dataRaw = items,
        hasMore = payload.optBooleanLoose("hasMore"),
        nextOffset = payload.optLongFlexible("nextOffset"),
    )
}

/**
 * Entries that are not objects are skipped. Title and summary each use the trimmed top-level
 * value, or the trimmed value inside "content" when the top-level one is empty. For example, a
 * top-level title of "  " with a content title of "Hi" gives "Hi".
 */
private fun JSONArray?.toRecommendSquareItems(): List<RecommendSquareItemDto> {
    if (this == null) return emptyList()
    return buildList(length()) {
        for (i in 0 until length()) {
            val o = optJSONObject(i) ?: continue
            // "content" may be absent. Every content field then falls back to null, an empty list
            // or 0, and contentBlock is still built.
            val content = o.optJSONObject("content")
            val topTitle = o.optString("title").trim()
            val contentTitle = content?.optString("title")?.trim().orEmpty()
            val resolvedTitle = topTitle.ifEmpty { contentTitle }
            val topSummary = o.optString("summary").trim()
            val contentSummary = content?.optString("summary")?.trim().orEmpty()
            val resolvedSummary = topSummary.ifEmpty { contentSummary }
            add(
                RecommendSquareItemDto(
                    id = o.optStringFlexible("id"),
                    publisherMemberId = o.optStringFlexible("publisherMemberId"),
                    publisherNickname = o.optString("publisherNickname"),
                    publisherAvatar = o.optString("publisherAvatar"),
                    publisherMemberIdKind = o.optString("publisherMemberIdKind").trim().takeIf { it.isNotBlank() },
                    sourceType = o.optString("sourceType").takeIf { it.isNotBlank() },
                    createdAt = o.optEpochMillis("createdAt"),
                    locationDisplayName = o.optString("locationDisplayName"),
                    title = resolvedTitle,
                    summary = resolvedSummary,
                    contentBlock = RecommendSquareContentDto(
                        content = content?.optString("content"),
                        mediaUrls = content?.optJSONArray("mediaUrls").toStringList(),
                        mediaType = content?.optString("mediaType")?.takeIf { it.isNotBlank() },
                        videoUrl = content?.optString("videoUrl")?.takeIf { it.isNotBlank() },
                        likeCount = content?.optInt("likeCount") ?: 0,
                        dislikeCount = content?.optInt("dislikeCount") ?: 0,
                        likeType = content?.optInt("likeType") ?: 0,
                        commentCount = content?.optInt("commentCount") ?: 0,
                        shareCount = content?.optInt("shareCount") ?: 0,
                    ),
                    tags = o.optJSONArray("tags").toStringList(),
                    mentionAt = o.optJSONArray("mentionAt").toMentionAtList(),
                    linked = o.optJSONArray("linked").toLinkedRefList(),
                    participatingOnlineActivities = o.optJSONArray("participatingOnlineActivities").toParticipatingOnlineActivitiesList(),
                ),
            )
        }
    }
}

/**
 * Each element is stringified and trimmed, and empty results are dropped. This means numbers
 * become their text form rather than being rejected.
 */
private fun JSONArray?.toStringList(): List<String> {
    if (this == null) return emptyList()
    return buildList(length()) {
        for (i in 0 until length()) {
            val s = opt(i)?.toString()?.trim().orEmpty()
            if (s.isNotEmpty()) add(s)
        }
    }
}

/**
 * A mention is kept only when both memberId and nickname are non-empty after trimming. Numeric ids
 * are accepted through optStringFlexible.
 */
private fun JSONArray?.toMentionAtList(): List<SignalMentionAt> {
    if (this == null) return emptyList()
    return buildList(length()) {
        for (i in 0 until length()) {
            val o = optJSONObject(i) ?: continue
            val id = o.optStringFlexible("memberId").trim()
            val nick = o.optStringFlexible("nickname").trim()
            if (id.isEmpty() || nick.isEmpty()) continue
            add(
                SignalMentionAt(
                    memberId = id,
                    nickname = nick,
                    memberIdKind = o.optString("memberIdKind").trim().takeIf { it.isNotBlank() },
                ),
            )
        }
    }
}

/**
 * A linked reference needs all four of type, id, name and link to be non-empty after trimming.
 * Otherwise the entry is silently dropped.
 */
private fun JSONArray?.toLinkedRefList(): List<SignalLinkedRef> {
    if (this == null) return emptyList()
    return buildList(length()) {
        for (i in 0 until length()) {
            val o = optJSONObject(i) ?: continue
            val type = o.optStringFlexible("type").trim()
            val id = o.optStringFlexible("id").trim()
            val name = o.optStringFlexible("name").trim()
            val link = o.optStringFlexible("link").trim()
            if (type.isEmpty() || id.isEmpty() || name.isEmpty() || link.isEmpty()) continue
            add(SignalLinkedRef(type = type, id = id, name = name, link = link))
        }
    }
}

/**
 * effectTag is normalized to an Int. Numbers are truncated, "LIKE" in any case maps to 1, numeric
 * strings are parsed, and everything else becomes 0. For example, 2.7 gives 2, "like" gives 1, "3"
 * gives 3 and "x" gives 0.
 */
private fun JSONArray?.toParticipatingOnlineActivitiesList(): List<SignalOnlineActivityParticipationItem> {
    if (this == null) return emptyList()
    return buildList(length()) {
        for (i in 0 until length()) {
            val o = optJSONObject(i) ?: continue
            val effectTagRaw = o.opt("effectTag")
            val effectTag = when (effectTagRaw) {
                is Number -> effectTagRaw.toInt()
                is String -> {
                    val s = effectTagRaw.trim()
                    when {
                        s.equals("LIKE", ignoreCase = true) -> 1
                        else -> s.toIntOrNull() ?: 0
                    }
                }
                else -> 0
            }
            add(
                SignalOnlineActivityParticipationItem(
                    onlineActivityId = o.optStringFlexible("onlineActivityId"),
                    title = o.optString("title"),
                    thumbnailUrl = o.optString("thumbnailUrl"),
                    h5Url = o.optString("h5Url"),
                    matchedTags = o.optJSONArray("matchedTags").toStringList(),
                    effectTag = effectTag,
                    effectImageUrls = o.optJSONArray("effectImageUrls").toStringList(),
                ),
            )
        }
    }
}

/**
 * Returns "" for a missing key or JSON null, and otherwise the value's text. A numeric id of 123
 * becomes "123".
 */
private fun JSONObject.optStringFlexible(key: String): String {
    val v = opt(key) ?: return ""
    if (v == JSONObject.NULL) return ""
    return v.toString()
}

/**
 * Numbers are truncated. Strings must be a whole integer, so "12.5" and "abc" both yield 0.
 */
private fun JSONObject.optLongFlexible(key: String): Long {
    val v = opt(key) ?: return 0L
    if (v == JSONObject.NULL) return 0L
    return when (v) {
        is Number -> v.toLong()
        else -> v.toString().toLongOrNull() ?: 0L
    }
}

/**
 * 数值小于 1e10 视为秒级时间戳并换算为毫秒；非数字字符串按 ISO-8601 解析，失败返回 0。
 */
private fun JSONObject.optEpochMillis(key: String): Long {
    val v = opt(key) ?: return 0L
    if (v == JSONObject.NULL) return 0L
    // Numbers are truncated to Long. Numeric strings are parsed and then go through the same
    // seconds check as numbers.
    val t = when (v) {
        is Number -> v.toLong()
        else -> {
            val s = v.toString().trim()
            if (s.isEmpty()) return 0L
            // OffsetDateTime is tried first, then Instant. A successful parse returns directly
            // from the function, so ISO values skip the seconds scaling below.
            s.toLongOrNull() ?: return runCatching { OffsetDateTime.parse(s).toInstant().toEpochMilli() }.getOrElse {
                runCatching { Instant.parse(s).toEpochMilli() }.getOrDefault(0L)
            }
        }
    }
    // The absolute value is compared, so negative values are scaled too. For example, 1700000000
    // becomes 1700000000000, and 1700000000000 stays unchanged.
    return if (kotlin.math.abs(t.toLong()) < 10_000_000_000L) t * 1000L else t.toLong()
}

/**
 * Every item is tagged "SIGNAL". A null contentBlock is replaced by an empty
 * RecommendSquareContentDto. The summary becomes the description, null content becomes "", and
 * empty tag, mention, link and activity lists become null.
 */
fun RecommendSquareItemDto.toSquareMessage(): SquareMessage {
    val c = contentBlock ?: RecommendSquareContentDto()
    return SquareMessage(
        messageType = "SIGNAL",
        id = id,
        publisherMemberId = publisherMemberId,
        publisherNickname = publisherNickname,
        publisherAvatar = publisherAvatar,
        publisherMemberIdKind = publisherMemberIdKind,
        createdAt = createdAt,
        locationDisplayName = locationDisplayName,
        title = title,
        description = summary,
        content = c.content ?: "",
        mediaUrlsRaw = c.mediaUrls,
        mediaType = c.mediaType,
        videoUrl = c.videoUrl,
        likeCount = c.likeCount,
        dislikeCount = c.dislikeCount,
        likeType = c.likeType,
        commentCount = c.commentCount,
        shareCount = c.shareCount,
        participatingOnlineActivities = participatingOnlineActivities.takeIf { it.isNotEmpty() },
        tagsRaw = tags.takeIf { it.isNotEmpty() },
        mentionAtRaw = mentionAt.takeIf { it.isNotEmpty() },
        linkedRaw = linked.takeIf { it.isNotEmpty() },
    )
}

/**
 * 推荐流接口响应映射为 [SignalItem]，不做广场 markdown/「内容:」格式化。
 */
fun RecommendSquareItemDto.toSignalItemFromRecommendOrNull(): SignalItem? {
    // Items without a trimmed id cannot become a SignalItem. Unlike toSquareMessage, this trims
    // the member id and turns blank nickname, avatar, title, summary, media type and id kind into
    // null. No coordinates are set here.
    val sid = id.trim()
    if (sid.isEmpty()) return null
    val c = contentBlock ?: RecommendSquareContentDto()
    val uid = publisherMemberId.trim()
    return SignalItem(
        signalId = sid,
        memberId = uid,
        memberNickname = publisherNickname?.takeIf { it.isNotBlank() },
        memberAvatar = publisherAvatar?.takeIf { it.isNotBlank() },
        title = title.trim().takeIf { it.isNotEmpty() },
        summary = summary.trim().takeIf { it.isNotEmpty() },
        content = c.content ?: "",
        mediaType = c.mediaType?.trim()?.takeIf { it.isNotEmpty() },
        videoUrl = c.videoUrl,
        mediaUrlsRaw = c.mediaUrls,
        tags = tags.takeIf { it.isNotEmpty() },
        poiName = locationDisplayName,
        likeCount = c.likeCount,
        dislikeCount = c.dislikeCount,
        commentCount = c.commentCount,
        likeType = c.likeType,
        createdAt = createdAt,
        memberIdKind = publisherMemberIdKind?.trim()?.takeIf { it.isNotEmpty() },
        linked = linked.takeIf { it.isNotEmpty() },
        mentionAt = mentionAt.takeIf { it.isNotEmpty() },
        participatingOnlineActivities = participatingOnlineActivities.takeIf { it.isNotEmpty() },
    )
}

/**
 * 非信号类型返回 `null`。
 */
fun SquareMessage.toSignalItemOrNull(): SignalItem? {
    // Besides non-signal messages, a message whose trimmed id is empty also yields null. Nickname
    // and avatar pass through unchanged. Latitude and longitude are carried over, which the
    // recommend path does not supply.
    if (!isSignal) return null
    val sid = id.trim()
    if (sid.isEmpty()) return null
    return SignalItem(
        signalId = sid,
        memberId = publisherMemberId.trim(),
        memberNickname = publisherNickname,
        memberAvatar = publisherAvatar,
        title = title.trim().takeIf { it.isNotEmpty() },
        summary = description.trim().takeIf { it.isNotEmpty() },
        content = content,
        mediaType = mediaType?.trim()?.takeIf { it.isNotEmpty() },
        videoUrl = videoUrl,
        mediaUrlsRaw = mediaUrls,
        tags = tags.takeIf { it.isNotEmpty() },
        poiName = locationDisplayName,
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentCount,
        likeType = likeType,
        lat = latitude,
        lng = longitude,
        createdAt = createdAt,
        memberIdKind = publisherMemberIdKind?.trim()?.takeIf { it.isNotEmpty() },
        linked = linked.takeIf { it.isNotEmpty() },
        mentionAt = mentionAt.takeIf { it.isNotEmpty() },
        participatingOnlineActivities = participatingOnlineActivities?.takeIf { it.isNotEmpty() },
    )
}
