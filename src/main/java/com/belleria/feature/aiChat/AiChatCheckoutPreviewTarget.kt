/*
 * Holds what a checkout preview needs: product and store details, trade identifiers, cancellation
 * and verification rules, and the conversation, message and card it came from.
 */
package com.belleria.feature.aiChat

/**
 * Only productId, title, tradeType and routeHint are required; quantity defaults to 1 and every
 * other field defaults to null.
 */
data class AiChatCheckoutPreviewTarget(
    val productId: String,
    val title: String,
    val tradeType: AiChatCheckoutTradeType,
    val routeHint: AiChatCheckoutRouteHint,
    val skuId: String? = null,
    val quantity: Int = 1,
    val price: String? = null,
    val image: String? = null,
    val storeName: String? = null,
    val summary: String? = null,
    val ctaText: String? = null,
    val stockStatus: String? = null,
    val tradeProductId: String? = null,
    val tradeSkuId: String? = null,
    val tradeMerchantMemberId: String? = null,
    val storeId: String? = null,
    val autoCancelRule: Int? = null,
    val autoCancelTime: Int? = null,
    val verificationRuleText: String? = null,
    val sourceType: Int? = null,
    val sourceConversationId: String? = null,
    val sourceMessageId: String? = null,
    val sourceCardId: String? = null
)
