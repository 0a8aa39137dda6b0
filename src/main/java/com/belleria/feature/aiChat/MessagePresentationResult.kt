/*
 * Pairs a nullable list of segments with a non-null list of cards.
 */
package com.belleria.feature.aiChat

data class MessagePresentationResult(
    val presentation: List<AiChatContentSegment>?,
    val cards: List<AiChatCardMessage>
)
