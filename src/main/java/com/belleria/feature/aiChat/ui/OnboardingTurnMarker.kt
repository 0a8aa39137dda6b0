/*
 * Reads the onboarding turn number from a message's ex JSON and offers checks for turns 1 and 3.
 */
package com.belleria.feature.aiChat.ui

import com.google.gson.JsonParser

/**
 * 解析用户消息 ex 中的首次引导轮次标记（形如 `{"onboardingTurn":1}`）。
 * 仅在 JSON 根为对象且轮次为 1 到 3 时返回轮次，其余返回 null。
 */
internal fun parseOnboardingTurn(exRaw: String?): Int? {
    val raw = exRaw?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // Malformed JSON or a non-object root such as "[1]" gives null instead of throwing.
    val root = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull() ?: return null
    val el = root.get("onboardingTurn") ?: return null
    // A JSON null, array or object under the key is rejected here.
    if (!el.isJsonPrimitive) return null
    // A string that is not a number, such as "abc", fails the conversion and gives null.
    val n = runCatching { el.asInt }.getOrNull() ?: return null
    return n.takeIf { it in 1..3 }
}

/**
 * False for turns 2 and 3, and for a missing or invalid marker.
 */
internal fun isOnboardingTurn1Message(exRaw: String?): Boolean = parseOnboardingTurn(exRaw) == 1

internal fun isOnboardingTurn3Message(exRaw: String?): Boolean = parseOnboardingTurn(exRaw) == 3
