/*
 * Turns an IM card's kind into a short bracketed preview label, either from an already-parsed
 * envelope or from the raw JSON extra text. Both paths share one label table and fall back to the
 * generic card label for a null, unknown or unlisted kind, such as member.
 */
package com.belleria.core.im.card

import com.google.gson.JsonParser

/**
 * Yields the trimmed, lowercased "kind" field, so {"kind":" Signal "} gives "signal". Null or
 * blank input, a missing kind, or any parse or type failure gives an empty string.
 */
fun parseIMCardKind(rawEx: String?): String {
    val trimmed = rawEx?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""
    return runCatching {
        JsonParser.parseString(trimmed).asJsonObject.get("kind")?.asString.orEmpty().trim().lowercase()
    }.getOrDefault("")
}

fun cardPreviewText(envelope: IMCardEnvelopeV1?): String {
    return when (envelope?.kind) {
        IM_CARD_KIND_SIGNAL -> "[动态]"
        IM_CARD_KIND_CIRCLE -> "[圈子]"
        IM_CARD_KIND_ACTIVITY -> "[活动]"
        IM_CARD_KIND_ONLINE_ACTIVITY -> "[线上活动]"
        IM_CARD_KIND_SKILL_PROPOSE -> "[新技能]"
        IM_CARD_KIND_PRODUCT -> "[商品]"
        IM_CARD_KIND_COUPON -> "[优惠券]"
        IM_CARD_KIND_BOUNTY -> "[悬赏]"
        IM_CARD_KIND_MAP -> "[地图]"
        IM_CARD_KIND_AGENT_PROBE_REPORT -> "[探查结果]"
        IM_CARD_KIND_AGENT_TASK_REPORT -> "[任务汇报]"
        else -> "[名片]"
    }
}

fun cardPreviewText(rawEx: String?): String {
    return when (parseIMCardKind(rawEx)) {
        IM_CARD_KIND_SIGNAL -> "[动态]"
        IM_CARD_KIND_CIRCLE -> "[圈子]"
        IM_CARD_KIND_ACTIVITY -> "[活动]"
        IM_CARD_KIND_ONLINE_ACTIVITY -> "[线上活动]"
        IM_CARD_KIND_SKILL_PROPOSE -> "[新技能]"
        IM_CARD_KIND_PRODUCT -> "[商品]"
        IM_CARD_KIND_COUPON -> "[优惠券]"
        IM_CARD_KIND_BOUNTY -> "[悬赏]"
        IM_CARD_KIND_MAP -> "[地图]"
        IM_CARD_KIND_AGENT_PROBE_REPORT -> "[探查结果]"
        IM_CARD_KIND_AGENT_TASK_REPORT -> "[任务汇报]"
        else -> "[名片]"
    }
}
