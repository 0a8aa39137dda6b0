/*
 * Turns a message's text and an optional JSON extras string into a Turn3ExploreRecommendPayload.
 * Each private helper parses the extras again and reads one key. Items and users come from arrays
 * of objects, keeping at most five valid entries each. Missing keys, wrong JSON types and
 * unparsable input all fall back to empty values or false rather than throwing.
 */
package com.belleria.feature.aiChat.ui

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

const val Turn3ExploreRecommendTargetCircleHome = "circle_home"

fun parseTurn3ExploreRecommendPayload(
    text: String,
    exRaw: String? = null,
): Turn3ExploreRecommendPayload {
    // Each call re-parses exRaw on its own, so for malformed JSON every field falls back
    // separately to empty or false.
    val target = parseTurn3RecommendTarget(exRaw)
    val items = parseTurn3RecommendItems(exRaw)
    val users = parseTurn3RecommendUsers(exRaw)
    return Turn3ExploreRecommendPayload(
        text = text.trim(),
        shouldShowRecommendStrip = hasTurn3ExploreRecommendExMarker(exRaw) && (
            items.isNotEmpty() || users.isNotEmpty()
        ),
        target = target,
        items = items,
        users = users,
    )
}

private fun parseTurn3RecommendTarget(exRaw: String?): String {
    return parseTurn3RecommendExJson(exRaw)
        ?.stringValue("turn3ExploreRecommendTarget")
        .orEmpty()
}

private fun parseTurn3RecommendItems(exRaw: String?): List<Turn3RecommendItem> {
    val array = parseTurn3RecommendExJson(exRaw)
        ?.get("turn3ExploreRecommendItems")
        ?.takeIf { it.isJsonArray }?.asJsonArray
        ?: return emptyList()
    return array
        .mapNotNull { element -> element.takeIf { it.isJsonObject }?.asJsonObject?.toRecommendItem() }
        .take(5)
}

private fun JsonObject.toRecommendItem(): Turn3RecommendItem? {
    val targetId = stringValue("targetId")
    // For example, {"targetId":"a","imageUrl":"x"} yields title "a", avatarUrl "x" and imageUrl
    // "x".
    val title = stringValue("title").ifBlank { targetId }
    val avatarUrl = stringValue("avatarUrl").ifBlank { stringValue("imageUrl") }
    // An entry needs an id plus either avatarUrl or imageUrl, or it is skipped.
    if (targetId.isBlank() || avatarUrl.isBlank()) return null
    return Turn3RecommendItem(
        targetType = stringValue("targetType"),
        targetId = targetId,
        title = title,
        avatarUrl = avatarUrl,
        imageUrl = stringValue("imageUrl").ifBlank { avatarUrl },
    )
}

private fun hasTurn3ExploreRecommendExMarker(exRaw: String?): Boolean {
    return parseTurn3RecommendExJson(exRaw)
        ?.get("turn3ExploreRecommend")
        ?.takeIf { it.isJsonPrimitive }
        ?.asBoolean
        ?: false
}

private fun parseTurn3RecommendUsers(exRaw: String?): List<Turn3RecommendUser> {
    val array = parseTurn3RecommendExJson(exRaw)
        ?.get("turn3ExploreRecommendUsers")
        ?.takeIf { it.isJsonArray }?.asJsonArray
        ?: return emptyList()
    return array
        .mapNotNull { element ->
            element.takeIf { it.isJsonObject }?.asJsonObject?.toRecommendUser()
        }
        .take(5)
}

private fun JsonObject.toRecommendUser(): Turn3RecommendUser? {
    // Users are keyed by "memberId" and use the same title and image fallbacks as items.
    val userId = stringValue("memberId")
    val nickname = stringValue("nickname").ifBlank { userId }
    val avatarUrl = stringValue("avatarUrl").ifBlank { stringValue("imageUrl") }
    if (userId.isBlank() || avatarUrl.isBlank()) return null
    return Turn3RecommendUser(
        memberId = userId,
        nickname = nickname,
        avatarUrl = avatarUrl,
        imageUrl = stringValue("imageUrl").ifBlank { avatarUrl },
    )
}

private fun parseTurn3RecommendExJson(exRaw: String?): JsonObject? {
    // Null or whitespace-only input returns null without parsing; invalid JSON or a non-object
    // root also gives null through runCatching.
    val stripped = exRaw?.trim().orEmpty()
    if (stripped.isEmpty()) return null
    return runCatching { JsonParser.parseString(stripped).asJsonObject }.getOrNull()
}

private fun JsonObject.stringValue(key: String): String {
    // A missing key, an object, an array or a JSON null gives ""; a number is returned in its
    // string form, trimmed.
    return get(key)?.let { element ->
        if (!element.isJsonPrimitive) return@let null
        runCatching { element.asString.trim() }.getOrNull()
    }.orEmpty()
}
