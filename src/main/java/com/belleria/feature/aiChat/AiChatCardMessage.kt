/*
 * Holds a card message: its id, an AiChatCardType in isCard, and loosely typed card data as a
 * string-keyed map.
 */
package com.belleria.feature.aiChat

data class AiChatCardMessage(
    val id: String,
    val isCard: AiChatCardType,
    val card: Map<String, Any?>,
)
