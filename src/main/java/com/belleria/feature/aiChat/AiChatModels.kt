/*
 * Helpers for AI chat messages: they recognize friend-acceptance notifications by a text marker
 * and transform-skill greetings by their JSON ex field, filter greetings out of a message list,
 * and turn a CheckoutPreview card's payload map into an AiChatCheckoutPreviewTarget.
 * resolveCheckoutPreviewTarget records the source conversation, message and card ids on the
 * target. checkoutPreviewKey and checkoutStorageKey later join that target's fields into string
 * keys.
 */
package com.belleria.feature.aiChat

import com.google.gson.Gson

const val AiChatTransformSkillDefaultSubtitle: String = "你的专属分身，越聊越懂你"

/** 去掉首尾空白，null 时返回空串 */
fun normalizeDefaultTransformSkillAvatarUrl(raw: String?): String =
    raw?.trim().orEmpty()

private const val FRIEND_ACCEPT_NOTIFICATION_MARKER = "\u5df2\u540c\u610f\u4f60\u7684\u597d\u53cb\u7533\u8bf7"

/**
 * This is a plain substring test, so the marker may appear anywhere in the text.
 */
fun AiChatMessage.isFriendAcceptNotification(): Boolean =
    text.contains(FRIEND_ACCEPT_NOTIFICATION_MARKER)

/** 变身技能专属问候：按消息携带的 exRaw 判断 */
fun AiChatMessage.isTransformSkillGreeting(): Boolean =
    isTransformSkillGreetingEx(exRaw)

/**
 * 仅当 ex 可解析为 JSON，且 transformGreeting=true、target=transform_skill 时视为变身问候；
 * 解析失败时返回 false。
 */
fun isTransformSkillGreetingEx(exRaw: String?): Boolean {
    // Null or blank ex returns false before any parsing, so messages without ex never reach Gson.
    val trimmed = exRaw?.trim().orEmpty()
    if (trimmed.isEmpty()) return false
    // runCatching turns malformed JSON into false instead of an exception. The JSON text null
    // parses to a null object, which the ex != null check rejects.
    return runCatching {
        val ex = Gson().fromJson(trimmed, TransformSkillGreetingEx::class.java)
        ex != null &&
            ex.transformGreeting == true &&
            ex.target?.trim().orEmpty() == "transform_skill"
    }.getOrDefault(false)
}

/**
 * Order is kept and only greetings are dropped, so an empty list gives an empty list.
 */
fun filterTransformSkillGreetingMessages(messages: List<AiChatMessage>): List<AiChatMessage> =
    messages.filterNot { it.isTransformSkillGreeting() }

/**
 * Fields are joined with #. For example, wire values A and B, product 42, no sku and quantity 2
 * give "A#B#42##2". A missing sku leaves an empty slot.
 */
fun AiChatCheckoutPreviewTarget.checkoutPreviewKey(): String =
    listOf(
        tradeType.wireValue,
        routeHint.wireValue,
        productId,
        skuId.orEmpty(),
        quantity.toString()
    ).joinToString("#")

/**
 * 下单卡片的 **storageKey**（会话 id + messageId + 卡片 id，以 | 连接）。
 * 缺少 messageId 或卡片 id 时返回 null。
 */
fun AiChatCheckoutPreviewTarget.checkoutStorageKey(): String? {
    // The message and card ids are trimmed and must both be non-empty. A missing conversation id
    // only leaves the first slot empty, so (null, " m1 ", "c9") gives "|m1|c9".
    val mid = sourceMessageId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val cid = sourceCardId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val convo = sourceConversationId.orEmpty().trim()
    return listOf(convo, mid, cid).joinToString("|")
}

fun resolveCheckoutPreviewTarget(
    card: AiChatCardMessage,
    sourceConversationId: String? = null,
    sourceMessageId: String? = null
): AiChatCheckoutPreviewTarget? {
    // Any other card type, an unrecognized trade type or route hint, or a blank id or title yields
    // null instead of a partial target.
    if (card.isCard != AiChatCardType.CheckoutPreview) return null
    val payload = card.card
    val productId = payload["id"]?.toString()?.trim().orEmpty()
    val title = payload["title"]?.toString()?.trim().orEmpty()
    val tradeType = AiChatCheckoutTradeType.fromWireValue(payload["tradeType"]?.toString()) ?: return null
    val routeHint = AiChatCheckoutRouteHint.fromWireValue(payload["routeHint"]?.toString()) ?: return null
    if (productId.isBlank() || title.isBlank()) return null
    // A missing or non-integer quantity falls back to 1, so the text "2.0" becomes 1. A number
    // (Gson reads JSON numbers as Double) is truncated, so 2.0 becomes 2.
    return AiChatCheckoutPreviewTarget(
        productId = productId,
        title = title,
        tradeType = tradeType,
        routeHint = routeHint,
        skuId = payload["skuId"]?.toString()?.takeIf { it.isNotBlank() },
        quantity = payload["quantity"]?.let { (it as? Number)?.toInt() ?: it.toString().toIntOrNull() } ?: 1,
        price = payload["price"]?.toString()?.takeIf { it.isNotBlank() },
        image = payload["image"]?.toString()?.takeIf { it.isNotBlank() },
        storeName = payload["storeName"]?.toString()?.takeIf { it.isNotBlank() },
        summary = payload["summary"]?.toString()?.takeIf { it.isNotBlank() },
        ctaText = payload["ctaText"]?.toString()?.takeIf { it.isNotBlank() },
        stockStatus = payload["stockStatus"]?.toString()?.takeIf { it.isNotBlank() },
        tradeProductId = payload["tradeProductId"]?.toString()?.takeIf { it.isNotBlank() },
        tradeSkuId = payload["tradeSkuId"]?.toString()?.takeIf { it.isNotBlank() },
        tradeMerchantMemberId = payload["tradeMerchantMemberId"]?.toString()?.takeIf { it.isNotBlank() },
        storeId = payload["storeId"]?.toString()?.takeIf { it.isNotBlank() },
        autoCancelRule = payload["autoCancelRule"]?.let { (it as? Number)?.toInt() ?: it.toString().toIntOrNull() },
        autoCancelTime = payload["autoCancelTime"]?.let { (it as? Number)?.toInt() ?: it.toString().toIntOrNull() },
        verificationRuleText = payload["verificationRuleText"]?.toString()?.takeIf { it.isNotBlank() },
        sourceType = payload["sourceType"]?.let {
            // Doubles are truncated, so 3.9 gives 3. Text is trimmed first, so " 4 " gives 4. Any
            // other type, such as Boolean, gives null.
            when (it) {
                is Int -> it
                is Long -> it.toInt()
                is Double -> it.toInt()
                is String -> it.trim().toIntOrNull()
                else -> null
            }
        },
        sourceConversationId = sourceConversationId?.trim()?.takeIf { it.isNotEmpty() },
        sourceMessageId = sourceMessageId?.trim()?.takeIf { it.isNotEmpty() },
        sourceCardId = card.id.trim().takeIf { it.isNotEmpty() }
    )
}
